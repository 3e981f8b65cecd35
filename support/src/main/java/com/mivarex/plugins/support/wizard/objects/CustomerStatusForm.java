/*
 * Holds one wizard step's input: a reference to a SupportedProduct and a CustomerSupportStatus
 * value. The @ObjectDefinition registers it as a global object type keyed customerStatusForm in
 * the supportWizard bundle, and getResourceKey returns that same constant so both stay equal.
 */
package com.mivarex.plugins.support.wizard.objects;

import com.jadaptive.api.entity.ObjectScope;
import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.ui.wizards.WizardUUIDEntity;
import com.mivarex.plugins.support.CustomerSupportStatus;
import com.mivarex.plugins.support.SupportedProduct;

@ObjectDefinition(resourceKey = CustomerStatusForm.RESOURCE_KEY, 
		bundle = "supportWizard", 
		scope = ObjectScope.GLOBAL , type = ObjectType.OBJECT)
public class CustomerStatusForm extends WizardUUIDEntity {

	private static final long serialVersionUID = 66469662286364929L;

	public static final String RESOURCE_KEY = "customerStatusForm";
	
	/**
	 * Typed as an object reference keyed by SupportedProduct.RESOURCE_KEY rather than as plain
	 * text; it holds null until set.
	 */
	@ObjectField(type = FieldType.OBJECT_REFERENCE, references = SupportedProduct.RESOURCE_KEY)
	SupportedProduct product;
	
	@ObjectField(type = FieldType.ENUM)
	CustomerSupportStatus customerStatus;
	
	/**
	 * Must stay equal to the resourceKey in the annotation, which it does by returning the shared
	 * constant.
	 */
	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public SupportedProduct getProduct() {
		return product;
	}
	
	public void setProduct(SupportedProduct product) {
		this.product = product;
	}
	
	public CustomerSupportStatus getCustomerStatus() {
		return customerStatus;
	}

	public void setCustomerStatus(CustomerSupportStatus customerStatus) {
		this.customerStatus = customerStatus;
	}

}
