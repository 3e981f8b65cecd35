/*
 * Holds the support tunnel step's input, a text reference and a skip flag, registered as a global
 * object type keyed supportTunnelForm in the supportWizard bundle.
 */
package com.mivarex.plugins.support.wizard.objects;

import com.jadaptive.api.entity.ObjectScope;
import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.ui.wizards.WizardUUIDEntity;

@ObjectDefinition(resourceKey = SupportTunnelForm.RESOURCE_KEY, 
		bundle = "supportWizard", 
		scope = ObjectScope.GLOBAL , type = ObjectType.OBJECT)
public class SupportTunnelForm extends WizardUUIDEntity {

	private static final long serialVersionUID = -5949175701444913936L;

	public static final String RESOURCE_KEY = "supportTunnelForm";
	
	@ObjectField(type = FieldType.TEXT)
	String reference;
	
	/**
	 * A boxed Boolean, so getSkip returns null when never set, and callers unboxing it would throw
	 * NullPointerException.
	 */
	@ObjectField(type = FieldType.BOOL)
	Boolean skip;

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * Returns the same constant used in the annotation, keeping the two keys equal.
	 */
	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public Boolean getSkip() {
		return skip;
	}

	public void setSkip(Boolean skip) {
		this.skip = skip;
	}


}
