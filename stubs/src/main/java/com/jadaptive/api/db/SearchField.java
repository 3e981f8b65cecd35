// Stand-in for the host platform's search criterion: field equals value (or a collection field contains it).
package com.jadaptive.api.db;

import java.util.Collection;
import java.util.Objects;

public record SearchField(String field, Object value) {

	public static SearchField eq(String field, Object value) {
		return new SearchField(field, value);
	}

	public boolean matches(Object obj) {
		for(var c = obj.getClass(); c != null; c = c.getSuperclass()) {
			try {
				var f = c.getDeclaredField(field);
				f.setAccessible(true);
				var v = f.get(obj);
				return v instanceof Collection<?> col && !(value instanceof Collection) ? col.contains(value) : Objects.equals(v, value);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return false;
	}
}
