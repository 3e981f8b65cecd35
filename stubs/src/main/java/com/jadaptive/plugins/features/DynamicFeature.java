// Stand-in for the host platform's switchable feature.
package com.jadaptive.plugins.features;

import org.pf4j.ExtensionPoint;

public interface DynamicFeature extends ExtensionPoint {

	boolean isEnabled(String featureName);
}
