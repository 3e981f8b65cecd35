// Stand-in for the host platform's wizard: the state of the wizard the current request works on.
package com.jadaptive.api.ui.wizards;

import org.pf4j.ExtensionPoint;

public interface Wizard extends ExtensionPoint {

	ThreadLocal<WizardState> CURRENT = new ThreadLocal<>();

	String getResourceKey();

	static WizardState getCurrentState() {
		return CURRENT.get();
	}
}
