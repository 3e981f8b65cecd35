// The stand-in host's in-memory object store, keyed by uuid (a singleton's uuid is its resource key).
package stubs.host;

import com.jadaptive.api.repository.SingletonUUIDEntity;
import com.jadaptive.api.repository.UUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.filter.AnnotationTypeFilter;

import stubs.web.Api;

public final class Store {

	private static final Map<String, UUIDEntity> objects = Collections.synchronizedMap(new LinkedHashMap<>());
	private static final Map<String, Class<? extends UUIDEntity>> classes = new ConcurrentHashMap<>();
	static volatile Events events;

	private Store() {
	}

	static void reset() {
		objects.clear();
		classes.clear();
		events = null;
	}

	public static <T extends UUIDEntity> T save(T obj) {
		if(obj instanceof SingletonUUIDEntity) {
			obj.setUuid(obj.getResourceKey());
		} else if(obj.getUuid() == null || obj.getUuid().isBlank()) {
			obj.setUuid(UUID.randomUUID().toString());
		}
		var previous = objects.put(obj.getUuid(), obj);
		if(events != null) {
			if(previous == null) {
				events.fire("created", obj);
			}
			events.fire("saved", obj);
		}
		return obj;
	}

	public static <T> List<T> list(Class<T> type) {
		synchronized (objects) {
			return new ArrayList<>(objects.values()).stream().filter(type::isInstance).map(type::cast).toList();
		}
	}

	public static <T> T get(Class<T> type, String uuid) {
		var obj = uuid == null ? null : objects.get(uuid);
		return type.isInstance(obj) ? type.cast(obj) : null;
	}

	public static void delete(UUIDEntity obj) {
		if(objects.remove(obj.getUuid()) != null && events != null) {
			events.fire("deleted", obj);
		}
	}

	/** The settings object of the type, made with its defaults on first use. */
	public static <T> T singleton(Class<T> type) {
		synchronized (objects) {
			var fresh = (UUIDEntity) newObject(type);
			var existing = get(type, fresh.getResourceKey());
			if(existing != null) {
				return existing;
			}
			fresh.setUuid(fresh.getResourceKey());
			objects.put(fresh.getUuid(), fresh);
			return type.cast(fresh);
		}
	}

	public static Class<? extends UUIDEntity> classFor(String resourceKey) {
		return classes.get(resourceKey);
	}

	/** Every registered object class (for the web menu's @ConfigurationItem entries). */
	public static java.util.Collection<Class<? extends UUIDEntity>> classes() {
		return classes.values();
	}

	/** A new instance with its @ObjectField default values. */
	public static <T> T newObject(Class<T> type) {
		try {
			var ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			var obj = ctor.newInstance();
			for(var field : fields(type)) {
				var def = field.getAnnotation(ObjectField.class);
				if(!def.defaultValue().isEmpty() || def.type() == FieldType.BOOL) {
					var value = def.defaultValue().isEmpty() ? "false" : def.defaultValue();
					field.set(obj, Api.MAPPER.convertValue(value, Api.MAPPER.constructType(field.getGenericType())));
				}
			}
			return obj;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + type.getName(), e);
		}
	}

	/** The type's @ObjectField fields, superclass fields first. */
	public static List<Field> fields(Class<?> type) {
		var result = new ArrayList<Field>();
		for(Class<?> c = type; c != null; c = c.getSuperclass()) {
			result.addAll(0, Stream.of(c.getDeclaredFields()).filter(f -> f.isAnnotationPresent(ObjectField.class)).toList());
		}
		result.forEach(f -> f.setAccessible(true));
		return result;
	}

	/** Registers every @ObjectDefinition class in the packages by its resource key. */
	@SuppressWarnings("unchecked")
	static void scan(ClassLoader loader, String... packages) throws ClassNotFoundException {
		var scanner = new ClassPathScanningCandidateComponentProvider(false);
		scanner.setResourceLoader(new PathMatchingResourcePatternResolver(loader));
		scanner.addIncludeFilter(new AnnotationTypeFilter(ObjectDefinition.class));
		for(var pkg : packages) {
			for(var candidate : scanner.findCandidateComponents(pkg)) {
				var type = Class.forName(candidate.getBeanClassName(), false, loader);
				classes.put(type.getAnnotation(ObjectDefinition.class).resourceKey(), (Class<? extends UUIDEntity>) type);
			}
		}
	}
}
