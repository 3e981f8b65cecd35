// Stand-in for the host platform's settings menu entry.
package com.jadaptive.api.config;

import java.util.Collection;

import org.pf4j.ExtensionPoint;

public interface ConfigurationPageItem extends ExtensionPoint {

	String getResourceKey();

	boolean isSystem();

	String getBundle();

	String getPath();

	Collection<String> getPermissions();

	String getIcon();

	Integer weight();
}
