// Stand-in for the host platform's product description: only the members the plugins call or override.
package com.jadaptive.api.product;

import org.pf4j.ExtensionPoint;

public interface Product extends ExtensionPoint {

	String getName();

	String getProductCode();

	ProductService.ProductId getProductId();

	default String getPoweredBy() {
		return "";
	}

	default String getVendor() {
		return "";
	}

	default String getLogoResource() {
		return null;
	}

	default String getFaviconResource() {
		return null;
	}

	default boolean isTenantLicensing() {
		return false;
	}

	default boolean isUserLicensing() {
		return false;
	}

	default boolean isRevenueGenerating() {
		return false;
	}

	default boolean requiresRegistration() {
		return true;
	}

	default boolean supportsPAYG() {
		return false;
	}
}
