// Stand-in for the host platform's stored object base: a uuid and a resource key; equal when class and uuid are.
package com.jadaptive.api.repository;

import java.io.Serializable;
import java.util.Objects;

public abstract class UUIDEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uuid;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public abstract String getResourceKey();

	@Override
	public boolean equals(Object obj) {
		return obj == this || (uuid != null && obj != null && obj.getClass() == getClass() && uuid.equals(((UUIDEntity) obj).uuid));
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getName(), uuid);
	}
}
