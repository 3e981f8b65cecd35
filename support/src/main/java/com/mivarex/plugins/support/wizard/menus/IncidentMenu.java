/*
 * Describes the incident menu entry with constant values, discovered by pf4j through @Extension.
 * Of the five menu classes here, it is the only one whose parent UUID differs from the one the
 * rest share.
 */
package com.mivarex.plugins.support.wizard.menus;

import com.jadaptive.api.ui.menu.ApplicationMenu;

import java.util.Arrays;
import java.util.Collection;

import org.pf4j.Extension;

@Extension
public class IncidentMenu implements ApplicationMenu {

	@Override
	public String getI18n() {
		return "incident.names";
	}

	@Override
	public String getBundle() {
		return "incident";
	}

	@Override
	public String getPath() {
		return "/app/ui/search/incident";
	}

	@Override
	public Collection<String> getPermissions() {
		// Arrays.asList gives a fixed-size list, so adding to it throws
		// UnsupportedOperationException.
		return Arrays.asList("incident.read");
	}

	@Override
	public String getIcon() {
		return "fa-life-ring";
	}

	@Override
	public String getParent() {
		return "1ae34d5c-c6cd-4f53-be7a-3c23898390f7";
	}

	@Override
	public String getUuid() {
		return "c0ac568a-9ab8-4ba8-819b-3706d902fcdb";
	}

	@Override
	public Integer weight() {
		return 99999;
	}
}
