// Stand-in for the host platform's settings object: one per type, its uuid is its resource key.
package com.jadaptive.api.repository;

public abstract class SingletonUUIDEntity extends AbstractUUIDEntity {

	private static final long serialVersionUID = 1L;
}
