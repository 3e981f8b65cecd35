/*
 * Plugin entry class that only passes its wrapper to the Spring-based plugin base.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.spring.AbstractSpringPlugin;

import org.pf4j.PluginWrapper;

public class VPNPlugin extends AbstractSpringPlugin {

	public VPNPlugin(PluginWrapper wrapper) {
		super(wrapper);
	}

}
