// Stand-in for the host platform's page cache: pages by class and uri, and the default page.
package com.jadaptive.api.ui;

import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.jadaptive.api.app.App;

import stubs.host.Host;

public class PageCache {

	private static PageCache instance;
	private final Map<Class<?>, Page> pages = new ConcurrentHashMap<>();
	private Class<? extends Page> defaultPage;

	public PageCache() {
		instance = this;
	}

	public static PageCache get() {
		return instance;
	}

	public void setDefaultPage(Class<? extends Page> defaultPage) {
		this.defaultPage = defaultPage;
	}

	public Class<? extends Page> getDefaultPage() {
		return defaultPage;
	}

	@SuppressWarnings("unchecked")
	public <T extends Page> T getPage(Class<T> type) {
		return (T) pages.computeIfAbsent(type, k -> Host.all(Page.class).stream().filter(p -> p.getClass() == type).findFirst()
				.orElseGet(() -> {
					try {
						return App.autowire(type.getConstructor().newInstance());
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}));
	}

	public Page resolvePage(Class<? extends Page> type) throws FileNotFoundException {
		return getPage(type);
	}

	/** The page with this uri, or null. */
	public Page forUri(String uri) {
		for(var p : Host.all(Page.class)) {
			pages.putIfAbsent(p.getClass(), p);
		}
		return pages.values().stream().filter(p -> uri.equals(p.getUri())).findFirst().orElse(null);
	}
}
