// Stand-in for the host platform's wizard base: start section, then the sections of getSectionClass() by weight.
package com.jadaptive.api.ui.wizards;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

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
		var sections = new ArrayList<WizardSection>();
		for(var s : Host.all(getSectionClass())) {
			if(sections.stream().noneMatch(x -> x.getClass() == s.getClass())) {
				sections.add(s);
			}
		}
		sections.addAll(getDefaultSections());
		sections.sort(Comparator.comparingInt(WizardSection::getPosition));
		var start = getStartSection();
		List<WizardSection> pages = new ArrayList<>();
		if(start != null) {
			pages.add(start);
		}
		pages.addAll(sections);
		return new WizardState(pages);
	}
}
