// Stand-in for the host platform's plain stored object.
package com.jadaptive.api.repository;

public abstract class AbstractUUIDEntity extends UUIDEntity {

	private static final long serialVersionUID = 1L;
}
