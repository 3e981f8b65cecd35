// Stand-in for the host platform's proxy callback record: a stored object (resourceKey callback) with its memo and whether it is connected.
package com.jadaptive.plugins.proxy.callback;

import com.jadaptive.api.repository.AbstractUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;

@ObjectDefinition(resourceKey = Callback.RESOURCE_KEY)
public class Callback extends AbstractUUIDEntity {

	private static final long serialVersionUID = 1L;

	public static final String RESOURCE_KEY = "callback";

	@ObjectField(type = FieldType.TEXT)
	String memo;

	@ObjectField(type = FieldType.BOOL)
	Boolean connected;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public String getMemo() {
		return memo;
	}

	public Boolean getConnected() {
		return connected;
	}
}
