// Stand-in for the host platform's object database of one type (in memory, see stubs.host.Store).
package com.jadaptive.api.db;

import com.jadaptive.api.repository.UUIDEntity;

import java.util.Collection;
import java.util.Optional;

public interface TenantAwareObjectDatabase<T extends UUIDEntity> {

	/** @throws com.jadaptive.api.entity.ObjectNotFoundException when nothing matches */
	T get(Class<T> type, SearchField... fields);

	T get(String uuid, Class<T> type);

	Optional<T> getOr(Class<T> type, SearchField... fields);

	Collection<T> searchObjects(Class<T> type, SearchField... fields);

	default Collection<T> list(Class<T> type, SearchField... fields) {
		return searchObjects(type, fields);
	}

	void saveOrUpdate(T obj);

	void delete(T obj);
}
