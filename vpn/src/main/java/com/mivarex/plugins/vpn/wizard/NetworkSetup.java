/*
 * Holds the first wizard page's input: a network name and an address pool given either as a CIDR
 * or as a start/end range. It also has two hidden, summarised fields, port and iface.
 * NetworkSetupSection.onValidate fills those from the reserved port and the name, so the review
 * can display them. NetworkSetupSection.finish copies every field onto a new Network, which is the
 * record actually saved.
 */
package com.mivarex.plugins.vpn.wizard;

import com.jadaptive.api.entity.ObjectScope;
import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.repository.AbstractUUIDEntity;
import com.jadaptive.api.template.FieldRenderer;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.ObjectView;
import com.jadaptive.api.template.ValidationType;
import com.jadaptive.api.template.Validator;
import com.jadaptive.api.template.Validators;
import com.mivarex.plugins.vpn.PoolType;

@ObjectDefinition(resourceKey = NetworkSetup.RESOURCE_KEY, scope = ObjectScope.GLOBAL, type = ObjectType.OBJECT)
public class NetworkSetup extends AbstractUUIDEntity {

	private static final long serialVersionUID = -5787732201268485137L;
	
	public final static String RESOURCE_KEY = "networkSetup";

	@ObjectField(type = FieldType.TEXT)
	@Validator(type = ValidationType.REQUIRED)
	private String name;
	
	/**
	 * Rendered as radio buttons and defaulting to CIDR. Its value drives the dependsOn rules
	 * below, so only the CIDR field or only the two range fields are shown.
	 */
	@ObjectField(type = FieldType.ENUM, defaultValue = "CIDR")
	@ObjectView(value = "", renderer = FieldRenderer.RADIO_BUTTON)
	private PoolType poolType = PoolType.CIDR;

	/**
	 * Shown only when poolType is CIDR. Its validators list IPv4 and IPv6 CIDR forms plus
	 * REQUIRED.
	 */
	@ObjectField(type = FieldType.TEXT, defaultValue = "172.16.0.0/16")
	@ObjectView(value = "", dependsOn = "poolType", dependsValue = "CIDR")
	@Validators({
		@Validator(type = ValidationType.CIDR_V4),
		@Validator(type = ValidationType.CIDR_V6),
		@Validator(type = ValidationType.REQUIRED)
	})
	private String cidr;
	
	/**
	 * Shown only when poolType is RANGE, together with rangeEnd. finish copies both range fields
	 * and cidr whatever poolType is chosen.
	 */
	@ObjectField(type = FieldType.TEXT, defaultValue = "172.16.0.1")
	@ObjectView(value = "", dependsOn = "poolType", dependsValue = "RANGE")
	@Validators({
		@Validator(type = ValidationType.IPV4),
		@Validator(type = ValidationType.IPV6),
		@Validator(type = ValidationType.REQUIRED)
	})
	private String rangeStart;
	
	@ObjectField(type = FieldType.TEXT, defaultValue = "172.16.255.255")
	@ObjectView(value = "", dependsOn = "poolType", dependsValue = "RANGE")
	@Validators({
		@Validator(type = ValidationType.IPV4),
		@Validator(type = ValidationType.IPV6),
		@Validator(type = ValidationType.REQUIRED)
	})
	private String rangeEnd;

	/**
	 * Stays 0 until onValidate copies in the reserved port. The Network's bind port in finish
	 * comes from the wizard parameter, not from this field.
	 */
	@ObjectField(type = FieldType.INTEGER, hidden = true, summarise = true, defaultValue = "0")
	private int port = 0;

	/**
	 * Empty until onValidate sets it to Driver.networkNameToIface(name), so a changed name gets a
	 * recomputed interface on the next validation.
	 */
	@ObjectField(type = FieldType.TEXT, hidden = true, summarise = true, defaultValue = "")
	private String iface = "";

	public String getIface() {
		return iface;
	}

	public void setIface(String iface) {
		this.iface = iface;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getName() {
		return name;
	}

	public void setName(String networkName) {
		this.name = networkName;
	}

	public String getCidr() {
		return cidr;
	}

	public void setCidr(String networkCidr) {
		this.cidr = networkCidr;
	}

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public PoolType getPoolType() {
		return poolType;
	}

	public String getRangeStart() {
		return rangeStart;
	}

	public String getRangeEnd() {
		return rangeEnd;
	}
	public void setPoolType(PoolType poolType) {
		this.poolType = poolType;
	}

	public void setRangeStart(String rangeStart) {
		this.rangeStart = rangeStart;
	}

	public void setRangeEnd(String rangeEnd) {
		this.rangeEnd = rangeEnd;
	}

}
