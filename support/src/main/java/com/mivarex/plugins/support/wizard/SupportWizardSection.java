/*
 * Base section for this wizard's steps, binding each one to the supportWizard bundle and the
 * shared SupportWizard.css stylesheet.
 */
package com.mivarex.plugins.support.wizard;

import com.jadaptive.api.ui.wizards.WizardSection;

public class SupportWizardSection extends WizardSection {

	public SupportWizardSection(String name, String resource, Integer weight) {
		super(SupportWizard.BUNDLE, name, resource, weight);
	}

	@Override
	public String getCssResource() {
		return "SupportWizard.css";
	}

}
