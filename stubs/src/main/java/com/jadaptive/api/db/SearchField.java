// Stand-in for the host platform's search criterion: field equals value (or a collection field contains it).
package com.jadaptive.api.db;

import java.util.Collection;
import java.util.Objects;

import org.springframework.beans.PropertyAccessorFactory;

public record SearchField(String field, Object value) {

	public static SearchField eq(String field, Object value) {
		return new SearchField(field, value);
	}

	public boolean matches(Object obj) {
		var v = PropertyAccessorFactory.forDirectFieldAccess(obj).getPropertyValue(field);
		return v instanceof Collection<?> col && !(value instanceof Collection) ? col.contains(value) : Objects.equals(v, value);
	}
}
