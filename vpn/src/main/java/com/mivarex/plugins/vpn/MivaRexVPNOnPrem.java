/*
 * Declares a plugin extension describing an on-premises VPN product: fixed name, code and product
 * id, a logo from getLogoResource, and ON_PREM as its single mode.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.product.ProductLogoSource;
import com.jadaptive.api.product.ProductService;

import java.util.Set;

import org.pf4j.Extension;

@Extension
public class MivaRexVPNOnPrem implements ProductLogoSource, VPNProduct {

	@Override
	public String getName() {
		return "Jadaptive VPN";
	}

	@Override
	public String getProductCode() {
		return "NODAL-VPN";
	}

	@Override
	public String getProductLogo() {
		return getLogoResource();
	}

	@Override
	public ProductService.ProductId getProductId() {
		return ProductService.ProductId.NODAL_ONPREM;
	}

	@Override
	public Set<VPNConfiguration.VPNMode> getModes() {
		// Set.of gives an immutable set, so callers cannot add modes to it.
		return Set.of(VPNConfiguration.VPNMode.ON_PREM);
	}

}
