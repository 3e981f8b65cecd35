// Stand-in for the host platform's object helpers.
package com.jadaptive.utils;

public class ObjectUtils {

	public static <T> T assertObject(Object obj, Class<T> type) {
		if(!type.isInstance(obj)) {
			throw new IllegalStateException("Expected an object of type " + type.getSimpleName());
		}
		return type.cast(obj);
	}
}
