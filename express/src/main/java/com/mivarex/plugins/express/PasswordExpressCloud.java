/*
 * Product descriptor for Password Express. Its product code, product id, tenant licensing and
 * pay-as-you-go support all switch on the jadaptive.enableCloud system property.
 */
package com.mivarex.plugins.express;

import com.jadaptive.api.product.Product;
import com.jadaptive.api.product.ProductLogoSource;
import com.jadaptive.api.product.ProductService;

import org.pf4j.Extension;

@Extension
public class PasswordExpressCloud implements Product,  ProductLogoSource {

	@Override
	public String getName() {
		return "Password Express";
	}

	@Override
	public String getPoweredBy() {
		return "Powered by Example Vendor";
	}

	@Override
	public String getProductCode() {
		// Boolean.getBoolean is true only when the system property equals "true", ignoring case.
		// If the property is unset, the on-premises code PASSEX is returned.
		return Boolean.getBoolean("jadaptive.enableCloud") ? "2FAE" : "PASSEX";
	}

	@Override
	public String getVendor() {
		return "Example Vendor Limited";
	}

	@Override
	public boolean isTenantLicensing() {
		return Boolean.getBoolean("jadaptive.enableCloud");
	}

	@Override
	public ProductService.ProductId getProductId() {
		return Boolean.getBoolean("jadaptive.enableCloud") ? ProductService.ProductId.PASSWORD_EXPRESS_CLOUD : ProductService.ProductId.PASSWORD_EXPRESS_ONPREM;
	}

	@Override
	public boolean isUserLicensing() {
		// User licensing is on in both cloud and on-premises modes.
		return true;
	}

	@Override
	public boolean isRevenueGenerating() {
		return true;
	}

	@Override
	public boolean requiresRegistration() {
		// No registration is required in either mode.
		return false;
	}

	@Override
	public boolean supportsPAYG() {
		return Boolean.getBoolean("jadaptive.enableCloud");
	}

	@Override
	public String getProductLogo() {
		return getLogoResource();
	}
}
