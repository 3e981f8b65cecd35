// Stand-in for the host platform's wizard step: its view is a resource beside its class.
package com.jadaptive.api.ui.wizards;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.pf4j.ExtensionPoint;

import com.jadaptive.api.repository.UUIDEntity;
import com.jadaptive.api.ui.Page;

public class WizardSection implements ExtensionPoint {

	private final String bundle;
	private final String name;
	private final String resource;
	private final int position;

	public WizardSection(String bundle, String name, String resource, Integer position) {
		this.bundle = bundle;
		this.name = name;
		this.resource = resource;
		this.position = position;
	}

	public String getBundle() {
		return bundle;
	}

	public String getName() {
		return name == null ? getClass().getSimpleName() : name;
	}

	public int getPosition() {
		return position;
	}

	public String getCssResource() {
		return null;
	}

	/** Called by the host with the posted object before it is kept. */
	public void validate(UUIDEntity object, WizardState state) {
		onValidate(object, state);
	}

	/** Called by the host to render this step into the wizard page's content element. */
	public void render(Document document, Element element, Page page, WizardState state) throws IOException {
		beforeProcess(document, state);
		processSection(document, element, page);
		afterProcess(document, state);
	}

	protected void onValidate(UUIDEntity object, WizardState state) {
	}

	/** Loads the step's view into the element and its stylesheet into the head. */
	protected void processSection(Document document, Element element, Page page) throws IOException {
		try(var in = getClass().getResourceAsStream(resource == null ? getClass().getSimpleName() + ".html" : resource)) {
			if(in != null) {
				element.appendChildren(Jsoup.parse(in, "UTF-8", "").body().childNodesCopy());
			}
		}
		if(getCssResource() != null) {
			try(var in = getClass().getResourceAsStream(getCssResource())) {
				if(in != null) {
					document.head().appendElement("style").appendText(new String(in.readAllBytes(), "UTF-8"));
				}
			}
		}
	}

	public void beforeProcess(Document document, WizardState state) {
	}

	public void afterProcess(Document document, WizardState state) {
	}

	public void processReview(Document document, WizardState state) {
	}

	public void finish(WizardState state) {
	}
}
