/*
 * Registers the support module as a Spring-backed plugin and passes the plugin wrapper straight to
 * the base class.
 */
package com.mivarex.plugins.support;

import com.jadaptive.api.spring.AbstractSpringPlugin;

import org.pf4j.PluginWrapper;

public class SupportWizardPlugin extends AbstractSpringPlugin {

	public SupportWizardPlugin(PluginWrapper wrapper) {
		super(wrapper);
	}

}
