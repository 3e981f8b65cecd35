// Stand-in for the host platform's community reward definition.
package com.jadaptive.plugins.features.community;

import java.util.List;

import org.pf4j.ExtensionPoint;

public interface EasterEgg extends ExtensionPoint {

	String getName();

	String getDescription();

	List<String> validate(String data, String authenticationCode);
}
