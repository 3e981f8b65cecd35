// The stand-in host's object databases for every type (one generic bean over the Store).
package stubs.host;

import com.jadaptive.api.db.SearchField;
import com.jadaptive.api.db.SingletonObjectDatabase;
import com.jadaptive.api.db.SystemSingletonObjectDatabase;
import com.jadaptive.api.db.TenantAwareObjectDatabase;
import com.jadaptive.api.entity.ObjectNotFoundException;
import com.jadaptive.api.repository.UUIDEntity;

import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;

import org.springframework.stereotype.Service;

@Service
public class ObjectDatabase<T extends UUIDEntity>
		implements TenantAwareObjectDatabase<T>, SingletonObjectDatabase<T>, SystemSingletonObjectDatabase<T> {

	@Override
	public T get(Class<T> type, SearchField... fields) {
		return getOr(type, fields).orElseThrow(() -> new ObjectNotFoundException(type.getSimpleName() + " not found"));
	}

	@Override
	public T get(String uuid, Class<T> type) {
		var obj = Store.get(type, uuid);
		if(obj == null) {
			throw new ObjectNotFoundException(type.getSimpleName() + " " + uuid + " not found");
		}
		return obj;
	}

	@Override
	public Optional<T> getOr(Class<T> type, SearchField... fields) {
		return searchObjects(type, fields).stream().findFirst();
	}

	@Override
	public Collection<T> searchObjects(Class<T> type, SearchField... fields) {
		return Store.list(type).stream().filter(o -> Arrays.stream(fields).allMatch(f -> f.matches(o))).toList();
	}

	@Override
	public void saveOrUpdate(T obj) {
		Store.save(obj);
	}

	@Override
	public void delete(T obj) {
		Store.delete(obj);
	}

	@Override
	public T getObject(Class<T> type) {
		return Store.singleton(type);
	}

	@Override
	public void saveObject(T obj) {
		Store.save(obj);
	}
}
