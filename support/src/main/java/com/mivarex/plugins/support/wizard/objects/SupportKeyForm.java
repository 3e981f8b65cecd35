/*
 * Holds the single text field of the support key step, registered as a global object type keyed
 * supportKeyForm in the supportWizard bundle.
 */
package com.mivarex.plugins.support.wizard.objects;

import com.jadaptive.api.entity.ObjectScope;
import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.ui.wizards.WizardUUIDEntity;

@ObjectDefinition(resourceKey = SupportKeyForm.RESOURCE_KEY, 
		bundle = "supportWizard", 
		scope = ObjectScope.GLOBAL , type = ObjectType.OBJECT)
public class SupportKeyForm extends WizardUUIDEntity {

	private static final long serialVersionUID = -5949175701444913936L;

	public static final String RESOURCE_KEY = "supportKeyForm";
	
	/**
	 * No validator is declared on it, unlike the summary and detail fields of IncidentDetailForm.
	 */
	@ObjectField(type = FieldType.TEXT)
	String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}
}
