/*
 * Plugin entry point that hands the PF4J plugin wrapper to the Spring-based plugin base class.
 */
package com.mivarex.plugins.express;

import com.jadaptive.api.spring.AbstractSpringPlugin;

import org.pf4j.PluginWrapper;

public class ExpressPlugin extends AbstractSpringPlugin {
	
	public ExpressPlugin(PluginWrapper wrapper) {
		super(wrapper);
	}
	
	
}
