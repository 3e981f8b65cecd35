/*
 * Describes the product to the host as a pf4j extension: a fixed name, vendor, product code,
 * identifier and image paths. Once Spring has injected the page cache, it also makes the portal
 * page the default page.
 */
package com.mivarex.plugins.express;

import com.jadaptive.api.product.Product;
import com.jadaptive.api.product.ProductLogoSource;
import com.jadaptive.api.product.ProductService;
import com.jadaptive.api.ui.PageCache;

import javax.annotation.PostConstruct;

import org.pf4j.Extension;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
public class MivaRexExpressCloud implements Product, ProductLogoSource {

	@Autowired
	PageCache pageCache;
	
	/**
	 * Spring calls this after field injection, so pageCache is already set here; the constructor
	 * would still see it as null.
	 */
	@PostConstruct
	private void postConstruct() {
		pageCache.setDefaultPage(PortalPage.class);
	}

	@Override
	public String getName() {
		return "MivaRex Express";
	}

	@Override
	public String getPoweredBy() {
		return "Powered by Jadaptive and MivaRex";
	}

	@Override
	public String getLogoResource() {
		return "/app/content/images/mivarex-new-logo.png";
	}

	@Override
	public String getFaviconResource() {
		return "/app/content/images/mivarex-favicon.png";
	}

	@Override
	public String getProductCode() {
		return "LBEXP";
	}
	
	@Override
	public String getProductLogo() {
		// Delegates so that the logo reported through ProductLogoSource always matches
		// getLogoResource.
		return getLogoResource();
	}

	@Override
	public String getVendor() {
		return "MivaRex Limited";
	}

	@Override
	public boolean isTenantLicensing() {
		// Returns true unconditionally, regardless of tenant or configuration.
		return true;
	}

	@Override
	public ProductService.ProductId getProductId() {
		return ProductService.ProductId.MIVAREX_EXPRESS_CLOUD;
	}
}
