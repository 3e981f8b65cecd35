/*
 * Holds the optional public address and port for the wizard's external-access step.
 * ExternalAccessSection sets its form hints and review summary, and NetworkSetupSection.finish
 * copies both values onto the saved Network. A blank or non-positive port is replaced there by the
 * port reserved in wizard state.
 */
package com.mivarex.plugins.vpn.wizard;

import com.jadaptive.api.entity.ObjectScope;
import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.repository.AbstractUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.ValidationType;
import com.jadaptive.api.template.Validator;
import com.jadaptive.api.template.Validators;

@ObjectDefinition(resourceKey = ExternalAccess.RESOURCE_KEY, scope = ObjectScope.GLOBAL, type = ObjectType.OBJECT)
public class ExternalAccess extends AbstractUUIDEntity {
	
	private static final long serialVersionUID = 1L;
	
	public final static String RESOURCE_KEY = "externalAccess";

	public String getExternalAddress() {
		return externalAddress;
	}

	public void setExternalAddress(String externalAddress) {
		this.externalAddress = externalAddress;
	}

	public Integer getExternalPort() {
		return externalPort;
	}

	public void setExternalPort(Integer externalPort) {
		this.externalPort = externalPort;
	}

	/**
	 * Its validator list includes EMPTY along with the address kinds, and finish copies the stored
	 * value as-is, blank included.
	 */
	@ObjectField(type = FieldType.TEXT)
	@Validators({
		@Validator(type = ValidationType.IPV4),
		@Validator(type = ValidationType.IPV6),
		@Validator(type = ValidationType.HOSTNAME),
		@Validator(type = ValidationType.EMPTY)
	})
	private String externalAddress;

	/**
	 * The port is an Integer with a blank default, so it can be null. finish and the review treat
	 * null or any value below 1 as "use the reserved bind port".
	 */
	@ObjectField(type = FieldType.INTEGER, defaultValue = "")
	@Validator(type = ValidationType.PORT)
	private Integer externalPort;
	
	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}
	
	
}
