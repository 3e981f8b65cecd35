/*
 * Adds a system configuration page for support settings, picked up by the pf4j extension scan,
 * with resource key, bundle, path and read permission all built on "supportConfiguration".
 */
package com.mivarex.plugins.support.wizard.menus;

import com.jadaptive.api.config.ConfigurationPageItem;

import java.util.Arrays;
import java.util.Collection;

import org.pf4j.Extension;

@Extension
public class SupportConfigurationMenu implements ConfigurationPageItem {

	@Override
	public String getResourceKey() {
		return "supportConfiguration";
	}

	@Override
	public boolean isSystem() {
		return true;
	}

	@Override
	public String getBundle() {
		return "supportConfiguration";
	}

	@Override
	public String getPath() {
		return "/app/ui/config/supportConfiguration";
	}

	@Override
	public Collection<String> getPermissions() {
		// Viewing the page needs only this single read permission.
		return Arrays.asList("supportConfiguration.read");
	}

	@Override
	public String getIcon() {
		return "fa-life-ring";
	}

	@Override
	public Integer weight() {
		// Weight 9999, unlike 99999 in the search menus.
		return 9999;
	}
}
