/*
 * Carries who reports the incident and the incident's category, as a global wizard object matched
 * by its resourceKey.
 */
package com.mivarex.plugins.support.wizard.objects;

import com.jadaptive.api.entity.ObjectScope;
import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.ValidationType;
import com.jadaptive.api.template.Validator;
import com.jadaptive.api.ui.wizards.WizardUUIDEntity;
import com.mivarex.plugins.support.IncidentCategory;

@ObjectDefinition(resourceKey = IncidentReportForm.RESOURCE_KEY, 
		bundle = "supportWizard", 
		scope = ObjectScope.GLOBAL , type = ObjectType.OBJECT)
public class IncidentReportForm extends WizardUUIDEntity {

	private static final long serialVersionUID = 2296417753418300614L;

	public static final String RESOURCE_KEY = "incidentReportForm";

	/**
	 * All three fields carry REQUIRED, so a report needs a name, an email and a category before
	 * the step accepts it.
	 */
	@ObjectField(type = FieldType.TEXT)
	@Validator(type = ValidationType.REQUIRED)
	String name;

	@ObjectField(type = FieldType.TEXT)
	@Validator(type = ValidationType.REQUIRED)
	String email;

	/**
	 * Holds a reference to an IncidentCategory; a post sends the saved category's uuid in this
	 * field.
	 */
	@ObjectField(type = FieldType.OBJECT_REFERENCE, references = IncidentCategory.RESOURCE_KEY)
	@Validator(type = ValidationType.REQUIRED)
	IncidentCategory category;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public IncidentCategory getCategory() {
		return category;
	}

	public void setCategory(IncidentCategory category) {
		this.category = category;
	}
}
