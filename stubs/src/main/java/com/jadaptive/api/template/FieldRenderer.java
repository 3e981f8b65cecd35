// Stand-in for the host platform's field renderers.
package com.jadaptive.api.template;

public enum FieldRenderer {
	DEFAULT, CHECKBOX, COLOR_CHOOSER, RADIO_BUTTON
}
