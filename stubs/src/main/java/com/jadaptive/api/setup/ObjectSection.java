// Stand-in for the host platform's setup step that edits one object type: a form of its fields and a review summary.
package com.jadaptive.api.setup;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import com.jadaptive.api.ui.Page;
import com.jadaptive.api.ui.wizards.Wizard;
import com.jadaptive.api.ui.wizards.WizardState;

import stubs.web.Forms;

public abstract class ObjectSection extends SetupSection {

	private final String resourceKey;

	public ObjectSection(String resourceKey, int position) {
		super(resourceKey, position);
		this.resourceKey = resourceKey;
	}

	@Override
	public String getName() {
		return resourceKey;
	}

	@Override
	protected void processSection(Document document, Element element, Page page) throws IOException {
		Forms.form(element, resourceKey, Wizard.getCurrentState().getObject(this));
	}

	@Override
	public void processReview(Document document, WizardState state) {
		Forms.summary(document.getElementById("review"), resourceKey, state.getObject(this));
	}
}
