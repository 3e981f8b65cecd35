// Stand-in for the host platform's system-wide settings database.
package com.jadaptive.api.db;

import com.jadaptive.api.repository.UUIDEntity;

public interface SystemSingletonObjectDatabase<T extends UUIDEntity> {

	T getObject(Class<T> type);
}
