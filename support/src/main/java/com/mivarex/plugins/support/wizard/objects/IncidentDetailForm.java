/*
 * Holds the incident detail step of the wizard: a required single-line summary, a required
 * multi-line detail, and two yes/no flags named upload and contacts. Like the other forms, it is
 * registered as a global object type in the supportWizard bundle, keyed incidentDetailForm.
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

@ObjectDefinition(resourceKey = IncidentDetailForm.RESOURCE_KEY, 
		bundle = "supportWizard", 
		scope = ObjectScope.GLOBAL , type = ObjectType.OBJECT)
public class IncidentDetailForm extends WizardUUIDEntity {

	private static final long serialVersionUID = -8639127514048409777L;

	public static final String RESOURCE_KEY = "incidentDetailForm";
	
	/**
	 * REQUIRED is declared on summary and detail only, while the two flags carry no validator.
	 */
	@ObjectField(type = FieldType.TEXT)
	@Validator(type = ValidationType.REQUIRED)
	String summary;
	
	@ObjectField(type = FieldType.TEXT_AREA)
	@Validator(type = ValidationType.REQUIRED)
	String detail;

	/**
	 * A boxed Boolean rather than boolean, so the getter returns null when unset, and unboxing
	 * that null throws NullPointerException.
	 */
	@ObjectField(type = FieldType.BOOL)
	Boolean upload;

	@ObjectField(type = FieldType.BOOL)
	Boolean contacts;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Boolean getUpload() {
		return upload;
	}

	public void setUpload(Boolean upload) {
		this.upload = upload;
	}

	public Boolean getContacts() {
		return contacts;
	}

	public void setContacts(Boolean contacts) {
		this.contacts = contacts;
	}


}
