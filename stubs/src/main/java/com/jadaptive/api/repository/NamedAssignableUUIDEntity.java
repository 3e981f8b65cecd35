// Stand-in for the host platform's named object assignable to users.
package com.jadaptive.api.repository;

public abstract class NamedAssignableUUIDEntity extends NamedUUIDEntity {

	private static final long serialVersionUID = 1L;
}
