/*
 * Singleton, non-system configuration item for return-on-investment figures, opened at the
 * roiConfiguration config path. It holds the cost assigned to one password reset and the currency
 * it is shown in.
 */
package com.mivarex.plugins.express;

import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.repository.SingletonUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.ui.pages.config.ConfigurationItem;

@ObjectDefinition(resourceKey = ROIConfiguration.RESOURCE_KEY, type = ObjectType.SINGLETON, bundle = "express")
@ConfigurationItem(bundle = "express", icon = "fa-chart-line-up", resourceKey = ROIConfiguration.RESOURCE_KEY, system = false, path = "/app/ui/config/roiConfiguration")
public class ROIConfiguration extends SingletonUUIDEntity {

	private static final long serialVersionUID = -6708770184519121538L;
	public static final String RESOURCE_KEY = "roiConfiguration";

	/**
	 * Whole-number cost per password reset, defaulting to 70.
	 */
	@ObjectField(type = FieldType.LONG, defaultValue = "70")
	Long passwordResetCost;
	
	/**
	 * ISO currency code, defaulting to USD.
	 */
	@ObjectField(type = FieldType.ISO_CURRENCY, defaultValue = "USD")
	String displayCurrency;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}
	

	public Long getPasswordResetCost() {
		return passwordResetCost;
	}

	public void setPasswordResetCost(Long passwordResetCost) {
		this.passwordResetCost = passwordResetCost;
	}

	public String getDisplayCurrency() {
		return displayCurrency;
	}

	public void setDisplayCurrency(String displayCurrency) {
		this.displayCurrency = displayCurrency;
	}

}
