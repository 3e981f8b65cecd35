// The stand-in host's setup wizard (key "setup"): the SetupSection and ObjectSection extensions by position.
package stubs.web;

import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.List;

import com.jadaptive.api.setup.SetupSection;
import com.jadaptive.api.ui.Page;
import com.jadaptive.api.ui.PageCache;
import com.jadaptive.api.ui.wizards.AbstractWizard;
import com.jadaptive.api.ui.wizards.WizardSection;

class SetupWizard extends AbstractWizard {

	@Override
	public String getResourceKey() {
		return "setup";
	}

	@Override
	public Page getCompletePage() throws FileNotFoundException {
		var cache = PageCache.get();
		return cache.getDefaultPage() == null ? null : cache.resolvePage(cache.getDefaultPage());
	}

	@Override
	protected Class<? extends WizardSection> getSectionClass() {
		return SetupSection.class;
	}

	@Override
	protected Collection<? extends WizardSection> getDefaultSections() {
		return List.of();
	}

	@Override
	public String getBundle() {
		return "setup";
	}
}
