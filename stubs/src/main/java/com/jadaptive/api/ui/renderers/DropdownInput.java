// Stand-in for the host platform's dropdown: a hidden input named after the resource key, set from a select.
package com.jadaptive.api.ui.renderers;

import java.util.Map;

import org.jsoup.nodes.Element;

import com.jadaptive.api.repository.NamedUUIDEntity;
import com.jadaptive.api.repository.UUIDEntity;

public class DropdownInput {

	private final String resourceKey;
	private final String bundle;
	private Element input;
	private Element select;

	public DropdownInput(String resourceKey, String bundle) {
		this.resourceKey = resourceKey;
		this.bundle = bundle;
	}

	public Element renderInput() {
		var div = new Element("div").addClass("dropdown").attr("id", resourceKey + "Dropdown");
		input = div.appendElement("input").attr("type", "hidden").attr("name", resourceKey).attr("id", resourceKey).val("");
		select = div.appendElement("select").attr("onchange", "this.previousElementSibling.value=this.value");
		select.appendElement("option").val("").text("");
		return div;
	}

	/** Adds the options (value to label); i18n labels are keys of the dropdown's bundle. */
	public void renderValues(Map<String, String> values, String selected, boolean i18n) {
		values.forEach((value, label) -> addOption(value, label, i18n, false));
		input.val(selected == null ? "" : selected);
		select.select("option").forEach(o -> o.attr("selected", o.val().equals(selected)));
	}

	public Element renderInputWithValues(Iterable<? extends UUIDEntity> objects, String selectedUuid, boolean i18n) {
		var div = renderInput();
		for(var o : objects) {
			addOption(o.getUuid(), o instanceof NamedUUIDEntity n ? n.getName() : o.getUuid(), i18n, o.getUuid().equals(selectedUuid));
		}
		input.val(selectedUuid == null ? "" : selectedUuid);
		return div;
	}

	private void addOption(String value, String label, boolean i18n, boolean selected) {
		var o = select.appendElement("option").val(value);
		if(i18n) {
			o.attr("jad:bundle", bundle).attr("jad:i18n", label);
		} else {
			o.text(label);
		}
		if(selected) {
			o.attr("selected", "selected");
		}
	}

}
