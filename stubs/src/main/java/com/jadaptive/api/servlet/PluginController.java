// Stand-in for the host platform's marker of a plugin's web controller.
package com.jadaptive.api.servlet;

import org.pf4j.ExtensionPoint;

public interface PluginController extends ExtensionPoint {
}
