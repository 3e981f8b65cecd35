/*
 * Describes the incident category menu entry with constant values, discovered by pf4j through
 * @Extension, which lets the plugin manager load it as an ApplicationMenu implementation.
 */
package com.mivarex.plugins.support.wizard.menus;

import com.jadaptive.api.ui.menu.ApplicationMenu;

import java.util.Arrays;
import java.util.Collection;

import org.pf4j.Extension;

@Extension
public class IncidentCategoryMenu implements ApplicationMenu {

	@Override
	public String getI18n() {
		return "incidentCategory.names";
	}

	@Override
	public String getBundle() {
		return "incidentCategory";
	}

	@Override
	public String getPath() {
		return "/app/ui/search/incidentCategory";
	}

	@Override
	public Collection<String> getPermissions() {
		return Arrays.asList("incidentCategory.read");
	}

	@Override
	public String getIcon() {
		return "fa-person-falling-burst";
	}

	@Override
	public String getParent() {
		// Shared with the support tier, support key and supported product menus, while the
		// incident menu returns a different parent.
		return "7dc19db3-0547-451f-8f7b-cf5c3e147c97";
	}

	@Override
	public String getUuid() {
		return "2a89dade-f2e3-4c0d-9a15-c285f1305973";
	}

	@Override
	public Integer weight() {
		return 99999;
	}
}
