// Stand-in for the host platform's wizard base: start section, then the sections of getSectionClass() by weight.
package com.jadaptive.api.ui.wizards;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

import com.jadaptive.api.ui.Page;

import stubs.host.Host;

public abstract class AbstractWizard implements Wizard {

	public boolean requiresUserSession() {
		return true;
	}

	public abstract Page getCompletePage() throws FileNotFoundException;

	protected abstract Class<? extends WizardSection> getSectionClass();

	protected abstract Collection<? extends WizardSection> getDefaultSections();

	public abstract String getBundle();

	protected WizardSection getStartSection() {
		return null;
	}

	/** By default finishes every section of the run. */
	public void finish(WizardState state) {
		for(var s : state.getPages()) {
			s.finish(state);
		}
	}

	/** A new run: the start section, then every section bean or extension and default section, by weight. */
	public WizardState newState() {
		var sections = new ArrayList<WizardSection>(Host.all(getSectionClass()));
		sections.addAll(getDefaultSections());
		sections.sort(Comparator.comparingInt(WizardSection::getPosition));
		var start = getStartSection();
		if(start != null) {
			sections.add(0, start);
		}
		return new WizardState(sections);
	}
}
