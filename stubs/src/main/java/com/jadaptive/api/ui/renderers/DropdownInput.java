// Stand-in for the host platform's dropdown: a hidden input named after the resource key, set from a select.
package com.jadaptive.api.ui.renderers;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jsoup.nodes.Element;

import com.jadaptive.api.repository.NamedUUIDEntity;
import com.jadaptive.api.repository.UUIDEntity;

public class DropdownInput {

	private final String resourceKey;
	private Element input;
	private Element select;

	/** Labels show as given (no caller asks for i18n labels), so the bundle is not kept. */
	public DropdownInput(String resourceKey, String bundle) {
		this.resourceKey = resourceKey;
	}

	public Element renderInput() {
		var div = new Element("div").addClass("dropdown").attr("id", resourceKey + "Dropdown");
		input = div.appendElement("input").attr("type", "hidden").attr("name", resourceKey).attr("id", resourceKey).val("");
		select = div.appendElement("select").attr("onchange", "this.previousElementSibling.value=this.value");
		select.appendElement("option").val("").text("");
		return div;
	}

	/** Adds the options (value to label) and selects one. */
	public void renderValues(Map<String, String> values, String selected, boolean i18n) {
		values.forEach((value, label) -> select.appendElement("option").val(value).text(label));
		input.val(selected == null ? "" : selected);
		select.select("option").forEach(o -> o.attr("selected", o.val().equals(selected)));
	}

	public Element renderInputWithValues(Iterable<? extends UUIDEntity> objects, String selectedUuid, boolean i18n) {
		var div = renderInput();
		var values = new LinkedHashMap<String, String>();
		objects.forEach(o -> values.put(o.getUuid(), o instanceof NamedUUIDEntity n ? n.getName() : o.getUuid()));
		renderValues(values, selectedUuid, i18n);
		return div;
	}
}
