// Stand-in for the host platform's Spring plugin base: a plugin context under the host context.
package com.jadaptive.api.spring;

import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import stubs.host.Host;

public abstract class AbstractSpringPlugin extends Plugin {

	private AnnotationConfigApplicationContext context;

	public AbstractSpringPlugin(PluginWrapper wrapper) {
		super(wrapper);
	}

	@Override
	public void start() {
		context = new AnnotationConfigApplicationContext();
		context.setParent(Host.get().context());
		context.setClassLoader(getWrapper().getPluginClassLoader());
		context.scan(getClass().getPackageName());
		context.refresh();
	}

	@Override
	public void stop() {
		if(context != null) {
			context.close();
		}
	}

	public AnnotationConfigApplicationContext getApplicationContext() {
		return context;
	}
}
