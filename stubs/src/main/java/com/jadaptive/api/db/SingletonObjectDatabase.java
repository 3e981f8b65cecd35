// Stand-in for the host platform's settings (singleton object) database.
package com.jadaptive.api.db;

import com.jadaptive.api.repository.UUIDEntity;

public interface SingletonObjectDatabase<T extends UUIDEntity> {

	T getObject(Class<T> type);

	void saveObject(T obj);
}
