// The stand-in host's launcher: host Spring context, PF4J plugins with their contexts, extensions, startup calls, web server.
package stubs.host;

import com.jadaptive.api.app.App;
import com.jadaptive.api.app.AutowiredExtension;
import com.jadaptive.api.app.StartupAware;
import com.jadaptive.api.spring.AbstractSpringPlugin;
import com.jadaptive.api.tenant.TenantAware;
import com.jadaptive.api.tenant.TenantService;
import com.jadaptive.plugins.features.community.LinkedInPlatform;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.pf4j.DefaultPluginManager;
import org.pf4j.ExtensionFactory;
import org.pf4j.PluginState;
import org.pf4j.PluginWrapper;
import org.pf4j.RuntimeMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Controller;

import stubs.outside.OutsideServer;
import stubs.web.WebServer;

public class Host {

	static final Logger log = LoggerFactory.getLogger(Host.class);

	private static volatile Host current;

	private final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
	private final Map<Class<?>, Object> extensions = new HashMap<>();
	private final DefaultPluginManager plugins;
	private volatile boolean ready;
	private WebServer webServer;

	public static void main(String[] args) throws Exception {
		start(Integer.getInteger("host.port", 8080), args);
	}

	public static synchronized Host start(int port, String... pluginDirs) {
		if(current != null) {
			current.stop();
		}
		OutsideServer.start();
		Store.reset();
		var host = new Host();
		current = host;
		try(var system = Context.enter(null, true)) {
			host.boot(port, pluginDirs);
		} catch(Exception e) {
			host.stop();
			throw e instanceof RuntimeException r ? r : new IllegalStateException(e);
		}
		return host;
	}

	public static Host get() {
		return current;
	}

	private Host() {
		plugins = new DefaultPluginManager(Path.of(".")) {
			@Override
			public RuntimeMode getRuntimeMode() {
				return RuntimeMode.DEVELOPMENT;
			}
			@Override
			protected ExtensionFactory createExtensionFactory() {
				return Host.this::extension;
			}
		};
	}

	private void boot(int port, String... pluginDirs) throws Exception {
		context.register(App.class, LinkedInPlatform.class);
		context.scan("stubs");
		context.refresh();
		Store.scan(getClass().getClassLoader(), "com.jadaptive", "stubs");
		for(var dir : pluginDirs) {
			var wrapper = plugins.getPlugin(plugins.loadPlugin(Path.of(dir).toAbsolutePath()));
			var pluginClass = wrapper.getDescriptor().getPluginClass();
			Store.scan(wrapper.getPluginClassLoader(), pluginClass.substring(0, pluginClass.lastIndexOf('.')));
		}
		plugins.startPlugins();
		for(var wrapper : plugins.getPlugins()) {
			if(wrapper.getPluginState() != PluginState.STARTED) {
				throw new IllegalStateException("Plugin " + wrapper.getPluginId() + " did not start", wrapper.getFailedException());
			}
			plugins.getExtensions(wrapper.getPluginId());
		}
		ready = true;
		for(var ctx : pluginContexts()) {
			for(var name : ctx.getBeanDefinitionNames()) {
				injectExtensions(ctx.getBean(name));
			}
		}
		extensionList().forEach(this::injectExtensions);
		all(StartupAware.class).stream().sorted(Comparator.comparing(StartupAware::getStartupPosition))
				.forEach(StartupAware::onApplicationStartup);
		var tenant = context.getBean(TenantService.class).getCurrentTenant();
		all(TenantAware.class).forEach(t -> t.tenantStarted(tenant));
		webServer = WebServer.start(port);
		log.info("Host started on port {} with plugins {}", port, List.of(pluginDirs));
	}

	public synchronized void stop() {
		try {
			if(webServer != null) {
				webServer.stop();
			}
			plugins.unloadPlugins();
		} catch(Exception e) {
			log.warn("Stopping the host", e);
		}
		context.close();
		if(current == this) {
			current = null;
		}
	}

	public AnnotationConfigApplicationContext context() {
		return context;
	}

	/** Every bean of the type in the host and plugin contexts and every extension of the type. */
	public static <T> List<T> all(Class<T> type) {
		var host = current;
		var found = new IdentityHashMap<Object, Boolean>();
		var result = new ArrayList<T>();
		if(host == null) {
			return result;
		}
		var sources = new ArrayList<Object>(host.context.isActive() ? host.context.getBeansOfType(type).values() : List.of());
		host.pluginContexts().forEach(ctx -> sources.addAll(ctx.getBeansOfType(type).values()));
		if(host.ready) {
			sources.addAll(host.extensionList());
		}
		for(var obj : sources) {
			if(type.isInstance(obj) && found.put(obj, Boolean.TRUE) == null) {
				result.add(type.cast(obj));
			}
		}
		return result;
	}

	public static List<ClassLoader> classLoaders() {
		var loaders = new ArrayList<ClassLoader>(List.of(Host.class.getClassLoader()));
		if(current != null) {
			current.plugins.getStartedPlugins().forEach(w -> loaders.add(w.getPluginClassLoader()));
		}
		return loaders;
	}

	public static List<Object> controllers() {
		var result = new ArrayList<Object>();
		if(current != null) {
			current.pluginContexts().forEach(ctx -> result.addAll(ctx.getBeansWithAnnotation(Controller.class).values()));
		}
		return result;
	}

	/** Autowires the object from the context of the plugin whose class loader made its class. */
	public static <T> T autowire(T obj) {
		var factory = current.contextFor(obj.getClass().getClassLoader()).getAutowireCapableBeanFactory();
		factory.autowireBean(obj);
		factory.initializeBean(obj, obj.getClass().getName());
		current.injectExtensions(obj);
		return obj;
	}

	private List<AnnotationConfigApplicationContext> pluginContexts() {
		return plugins.getPlugins().stream().map(PluginWrapper::getPlugin)
				.filter(p -> p instanceof AbstractSpringPlugin).map(p -> ((AbstractSpringPlugin) p).getApplicationContext())
				.filter(ctx -> ctx != null && ctx.isActive()).toList();
	}

	private List<Object> extensionList() {
		var result = new ArrayList<Object>();
		plugins.getStartedPlugins().forEach(w -> result.addAll(plugins.getExtensions(w.getPluginId())));
		return result;
	}

	private AnnotationConfigApplicationContext contextFor(ClassLoader loader) {
		return plugins.getPlugins().stream().filter(w -> w.getPluginClassLoader() == loader)
				.map(w -> w.getPlugin() instanceof AbstractSpringPlugin p ? p.getApplicationContext() : null)
				.filter(Objects::nonNull).findFirst().orElse(context);
	}

	/** The extension factory: one instance per class, the plugin context's bean when it has one. */
	private synchronized <T> T extension(Class<T> type) {
		var obj = extensions.get(type);
		if(obj == null) {
			var ctx = contextFor(type.getClassLoader());
			var names = ctx.getBeanNamesForType(type);
			obj = names.length > 0 ? ctx.getBean(names[0]) : ctx.getAutowireCapableBeanFactory().createBean(type);
			extensions.put(type, obj);
		}
		return type.cast(obj);
	}

	private void injectExtensions(Object obj) {
		for(var c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for(var field : c.getDeclaredFields()) {
				if(field.isAnnotationPresent(AutowiredExtension.class)) {
					try {
						field.setAccessible(true);
						if(field.get(obj) == null) {
							field.set(obj, App.bean(field.getType()));
						}
					} catch (IllegalAccessException | IllegalStateException e) {
						log.warn("Cannot fill {}.{}: {}", c.getName(), field.getName(), e.getMessage());
					}
				}
			}
		}
	}
}
