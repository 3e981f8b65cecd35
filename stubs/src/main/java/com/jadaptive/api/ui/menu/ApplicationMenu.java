// Stand-in for the host platform's menu entry.
package com.jadaptive.api.ui.menu;

import java.util.Collection;

import org.pf4j.ExtensionPoint;

public interface ApplicationMenu extends ExtensionPoint {

	String getI18n();

	String getBundle();

	String getPath();

	Collection<String> getPermissions();

	String getIcon();

	String getParent();

	String getUuid();

	Integer weight();
}
