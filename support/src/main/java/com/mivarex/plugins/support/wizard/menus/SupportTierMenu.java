/*
 * Describes the support tier menu entry with constant values, discovered by pf4j through
 * @Extension. Bundle, i18n key, path and read permission all share the supportTier stem.
 */
package com.mivarex.plugins.support.wizard.menus;

import com.jadaptive.api.ui.menu.ApplicationMenu;

import java.util.Arrays;
import java.util.Collection;

import org.pf4j.Extension;

@Extension
public class SupportTierMenu implements ApplicationMenu {

	@Override
	public String getI18n() {
		return "supportTier.names";
	}

	@Override
	public String getBundle() {
		return "supportTier";
	}

	@Override
	public String getPath() {
		return "/app/ui/search/supportTier";
	}

	@Override
	public Collection<String> getPermissions() {
		return Arrays.asList("supportTier.read");
	}

	@Override
	public String getIcon() {
		return "fa-box";
	}

	@Override
	public String getParent() {
		return "7dc19db3-0547-451f-8f7b-cf5c3e147c97";
	}

	@Override
	public String getUuid() {
		return "60cf1787-27d8-44c3-a63a-55ec3bf3e06b";
	}

	/**
	 * All five menu classes return this same value, 99999, so weight alone does not tell them
	 * apart.
	 */
	@Override
	public Integer weight() {
		return 99999;
	}
}
