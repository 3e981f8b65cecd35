// Stand-in for the host platform's application access: bean lookup and autowiring across host and plugins.
package com.jadaptive.api.app;

import stubs.host.Host;

public class App {

	public static <T> T bean(Class<T> type) {
		var all = Host.all(type);
		if(all.isEmpty()) {
			throw new IllegalStateException("No bean or extension of type " + type.getName());
		}
		return all.get(0);
	}

	public static <T> T autowire(T obj) {
		return Host.autowire(obj);
	}
}
