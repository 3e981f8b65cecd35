/*
 * Global wizard entity with one checkbox that records whether the license terms were accepted.
 * LicenseSection reads it during validation.
 */
package com.mivarex.plugins.express;

import com.jadaptive.api.entity.ObjectScope;
import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.template.FieldRenderer;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.ui.wizards.WizardUUIDEntity;

@ObjectDefinition(resourceKey = LicenseTerms.RESOURCE_KEY, scope = ObjectScope.GLOBAL, type = ObjectType.OBJECT, bundle = "express")
public class LicenseTerms extends WizardUUIDEntity {

	private static final long serialVersionUID = -1985469611433553828L;

	/**
	 * The resource key is also used in the object definition annotation above.
	 */
	public static final String RESOURCE_KEY = "licenseTerms";
	
	/**
	 * Defaults to false, so the box starts unticked and validation fails until it is ticked.
	 */
	@ObjectField(defaultValue = "false", type = FieldType.BOOL, renderer = FieldRenderer.CHECKBOX)
	Boolean agreeTerms;

	public Boolean getAgreeTerms() {
		return agreeTerms;
	}

	public void setAgreeTerms(Boolean agreeTerms) {
		this.agreeTerms = agreeTerms;
	}

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}
}
