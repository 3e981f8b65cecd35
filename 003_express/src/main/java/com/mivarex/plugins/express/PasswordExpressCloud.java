package com.mivarex.plugins.express;

import com.jadaptive.api.product.Product;
import com.jadaptive.api.product.ProductLogoSource;
import com.jadaptive.api.product.ProductService;

import org.pf4j.Extension;

@Extension
public class PasswordExpressCloud implements Product, ProductLogoSource {

	@Override
	public String getName() {
		return "Password Express";
	}

	@Override
	public String getPoweredBy() {
		return "Powered by Example Software";
	}

	@Override
	public String getProductCode() {
		// Boolean.getBoolean rereads the system property on every call and is true only for "true"
		// (any case), so an unset property selects on-premise.
		return Boolean.getBoolean("jadaptive.enableCloud") ? "2FAE" : "PASSEX";
	}

	@Override
	public String getVendor() {
		return "Example Software Co.";
	}

	@Override
	public boolean isTenantLicensing() {
		return Boolean.getBoolean("jadaptive.enableCloud");
	}

	@Override
	public ProductService.ProductId getProductId() {
		// Must stay in step with getProductCode, isTenantLicensing and supportsPAYG, which switch
		// on the same property.
		return Boolean.getBoolean("jadaptive.enableCloud") ? ProductService.ProductId.PASSWORD_EXPRESS_CLOUD
				: ProductService.ProductId.PASSWORD_EXPRESS_ONPREM;
	}

	@Override
	public boolean isUserLicensing() {
		return true;
	}

	@Override
	public boolean isRevenueGenerating() {
		return true;
	}

	@Override
	public boolean requiresRegistration() {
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
