/*
 * Describes the support key menu entry with constant values, discovered by pf4j through
 * @Extension, and shares its parent UUID with three of the other menu classes.
 */
package com.mivarex.plugins.support.wizard.menus;

import com.jadaptive.api.ui.menu.ApplicationMenu;

import java.util.Arrays;
import java.util.Collection;

import org.pf4j.Extension;

@Extension
public class SupporteKeyMenu implements ApplicationMenu {

	@Override
	public String getI18n() {
		return "supportKey.names";
	}

	@Override
	public String getBundle() {
		return "supportKey";
	}

	@Override
	public String getPath() {
		return "/app/ui/search/supportKey";
	}

	@Override
	public Collection<String> getPermissions() {
		// Arrays.asList returns a fixed-size list, so callers cannot add further permissions to
		// it.
		return Arrays.asList("supportKey.read");
	}

	@Override
	public String getIcon() {
		return "fa-shield-keyhole";
	}

	@Override
	public String getParent() {
		return "7dc19db3-0547-451f-8f7b-cf5c3e147c97";
	}

	@Override
	public String getUuid() {
		return "774dc115-e13f-4683-9032-4f6f4dc409a8";
	}

	@Override
	public Integer weight() {
		return 99999;
	}
}
