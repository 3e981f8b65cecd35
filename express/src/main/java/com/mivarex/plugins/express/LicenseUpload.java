/*
 * Holds one license file attachment as a globally scoped wizard entity under the licenseUpload key
 * in the express bundle.
 */
package com.mivarex.plugins.express;

import com.jadaptive.api.entity.ObjectScope;
import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.files.FileAttachment;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.ui.wizards.WizardUUIDEntity;

@ObjectDefinition(resourceKey = LicenseUpload.RESOURCE_KEY, 
		scope = ObjectScope.GLOBAL, 
		type = ObjectType.OBJECT, 
		bundle="express")
public class LicenseUpload extends WizardUUIDEntity {

	private static final long serialVersionUID = -7312645893021046173L;

	public static final String RESOURCE_KEY = "licenseUpload";

	/**
	 * Typed as an attachment field, so it is defined as a file, not a plain value.
	 */
	@ObjectField(type = FieldType.ATTACHMENT)
	FileAttachment licenseFile;
	
	public FileAttachment getLicenseFile() {
		return licenseFile;
	}
	
	public void setLicenseFile(FileAttachment mivaRexLicenseFile) {
		this.licenseFile = mivaRexLicenseFile;
	}
	
	/**
	 * Returns the same constant the class annotation uses, keeping both keys in step.
	 */
	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}
}
