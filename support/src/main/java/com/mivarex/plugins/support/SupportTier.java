/*
 * Describes a support tier as a named, persisted collection entity that incidents reference
 * through its "supportTier" key. Each tier holds a response time and a premium flag, which are
 * also its default table columns, and the class has no logic beyond getters and setters.
 */
package com.mivarex.plugins.support;

import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.repository.NamedUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.TableView;
import com.jadaptive.api.template.ValidationType;
import com.jadaptive.api.template.Validator;

@ObjectDefinition(resourceKey = SupportTier.RESOURCE_KEY, type = ObjectType.COLLECTION)
@TableView(defaultColumns = { "name", "responseTime", "premium" })
public class SupportTier extends NamedUUIDEntity {

	private static final long serialVersionUID = -3875602872686446291L;
	
	public static final String RESOURCE_KEY = "supportTier";

	// The RANGE validator limits accepted values to 0-9999, so 10000 is rejected. Because the
	// field is a boxed Integer with no initializer, it stays null until it is set.
	@ObjectField(type = FieldType.INTEGER)
	@Validator(type = ValidationType.RANGE, value = "0-9999")
	Integer responseTime;

	@ObjectField(type = FieldType.BOOL)
	Boolean premium;
	
	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public Integer getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(Integer responseTime) {
		this.responseTime = responseTime;
	}

	public Boolean getPremium() {
		return premium;
	}

	public void setPremium(Boolean premium) {
		this.premium = premium;
	}
}
