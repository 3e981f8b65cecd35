/*
 * Defines a product that incidents can reference, stored as a named collection entity under the
 * "supportedProduct" key. Its only setting of its own is whether a support tunnel is enabled,
 * exposed through a getter and setter and shown as a default table column.
 */
package com.mivarex.plugins.support;

import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.repository.NamedUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.TableView;

@ObjectDefinition(resourceKey = SupportedProduct.RESOURCE_KEY, type = ObjectType.COLLECTION)
@TableView(defaultColumns = { "name", "supportTunnelEnabled" })
public class SupportedProduct extends NamedUUIDEntity {

	private static final long serialVersionUID = -3026286604309240339L;

	public static final String RESOURCE_KEY = "supportedProduct";

	// Has no initializer, so it reads as null rather than false until it is set.
	@ObjectField(type = FieldType.BOOL)
	Boolean supportTunnelEnabled;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public Boolean getSupportTunnelEnabled() {
		return supportTunnelEnabled;
	}

	public void setSupportTunnelEnabled(Boolean supportTunnelEnabled) {
		this.supportTunnelEnabled = supportTunnelEnabled;
	}

}
