/*
 * Describes the supported product menu entry with constant values, discovered by pf4j through
 * @Extension. Bundle, path and read permission use the supportedProduct stem.
 */
package com.mivarex.plugins.support.wizard.menus;

import com.jadaptive.api.ui.menu.ApplicationMenu;

import java.util.Arrays;
import java.util.Collection;

import org.pf4j.Extension;

@Extension
public class SupportedProductMenu implements ApplicationMenu {

	@Override
	public String getI18n() {
		return "supportedProduct.name";
	}

	@Override
	public String getBundle() {
		return "supportedProduct";
	}

	@Override
	public String getPath() {
		return "/app/ui/search/supportedProduct";
	}

	@Override
	public Collection<String> getPermissions() {
		return Arrays.asList("supportedProduct.read");
	}

	@Override
	public String getIcon() {
		// Same fa-box icon as SupportTierMenu, so the icon alone does not tell the two entries
		// apart.
		return "fa-box";
	}

	@Override
	public String getParent() {
		return "7dc19db3-0547-451f-8f7b-cf5c3e147c97";
	}

	@Override
	public String getUuid() {
		return "0bfbe191-ca7b-4afc-91aa-71f569e3ff2e";
	}

	@Override
	public Integer weight() {
		return 99999;
	}
}
