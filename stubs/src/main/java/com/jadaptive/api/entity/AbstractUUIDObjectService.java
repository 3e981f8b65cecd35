// Stand-in for the host platform's object service base: only the members the plugins call.
package com.jadaptive.api.entity;

import com.jadaptive.api.repository.UUIDEntity;

public interface AbstractUUIDObjectService<T extends UUIDEntity> {

	Iterable<T> allObjects();

	T getObjectByUUID(String uuid);

	void saveOrUpdate(T obj);

	void deleteObject(T obj);
}
