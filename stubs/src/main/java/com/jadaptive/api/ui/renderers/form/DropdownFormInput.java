// Stand-in for the host platform's labelled form dropdown (its one caller turns the label off, so none is drawn).
package com.jadaptive.api.ui.renderers.form;

import org.jsoup.nodes.Element;

import com.jadaptive.api.ui.renderers.DropdownInput;

public class DropdownFormInput {

	private final DropdownInput dropdown;

	public DropdownFormInput(String resourceKey, String formVariable, String bundle) {
		this.dropdown = new DropdownInput(formVariable, bundle);
	}

	public void disableDecoration() {
	}

	public void renderInput(Element parent, String value, boolean readOnly) {
		parent.appendChild(dropdown.renderInput());
	}

	public void addInputValue(String value, String label) {
		dropdown.renderValues(java.util.Map.of(value, label), null, false);
	}

	public void setSelectedValue(String value, String label) {
		dropdown.renderValues(java.util.Map.of(), value, false);
	}
}
