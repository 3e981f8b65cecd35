// Stand-in for the host platform's setup wizard step (wizard key "setup"); its view is <ClassName>.html.
package com.jadaptive.api.setup;

import com.jadaptive.api.ui.wizards.WizardSection;

public abstract class SetupSection extends WizardSection {

	public SetupSection(String bundle, int position) {
		super(bundle, null, null, position);
	}

	public boolean isSystem() {
		return false;
	}
}
