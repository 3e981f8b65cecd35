// Stand-in for the host platform's labelled form dropdown.
package com.jadaptive.api.ui.renderers.form;

import org.jsoup.nodes.Element;

import com.jadaptive.api.ui.renderers.DropdownInput;

public class DropdownFormInput {

	private final String resourceKey;
	private final String bundle;
	private final DropdownInput dropdown;
	private boolean decorated = true;

	public DropdownFormInput(String resourceKey, String formVariable, String bundle) {
		this.resourceKey = resourceKey;
		this.bundle = bundle;
		this.dropdown = new DropdownInput(formVariable, bundle);
	}

	public void disableDecoration() {
		decorated = false;
	}

	public void renderInput(Element parent, String value, boolean readOnly) {
		if(decorated) {
			parent.appendElement("label").attr("jad:bundle", bundle).attr("jad:i18n", resourceKey + ".name");
		}
		parent.appendChild(dropdown.renderInput());
	}

	public void addInputValue(String value, String label) {
		dropdown.renderValues(java.util.Map.of(value, label), null, false);
	}

	public void setSelectedValue(String value, String label) {
		dropdown.renderValues(java.util.Map.of(), value, false);
	}
}
