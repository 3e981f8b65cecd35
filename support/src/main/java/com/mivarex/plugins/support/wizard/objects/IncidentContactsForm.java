/*
 * Carries the extra addresses that the contacts step collects, as a global wizard object matched
 * by its resourceKey.
 */
package com.mivarex.plugins.support.wizard.objects;

import com.jadaptive.api.entity.ObjectScope;
import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.ui.wizards.WizardUUIDEntity;

import java.util.ArrayList;
import java.util.Collection;

@ObjectDefinition(resourceKey = IncidentContactsForm.RESOURCE_KEY, 
		bundle = "supportWizard", 
		scope = ObjectScope.GLOBAL , type = ObjectType.OBJECT)
public class IncidentContactsForm extends WizardUUIDEntity {

	private static final long serialVersionUID = -3329580472313420715L;

	public static final String RESOURCE_KEY = "incidentContactsForm";

	@ObjectField(type = FieldType.TEXT)
	Collection<String> additionalEmails = new ArrayList<>();

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public Collection<String> getAdditionalEmails() {
		return additionalEmails;
	}

	public void setAdditionalEmails(Collection<String> additionalEmails) {
		this.additionalEmails = additionalEmails;
	}
}
