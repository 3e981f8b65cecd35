package com.mivarex.plugins.vpn;

import com.jadaptive.api.product.Product;

import java.util.Set;

/**
 * A VPN product, with the modes it offers.
 */
public interface VPNProduct extends Product {

	Set<VPNConfiguration.VPNMode> getModes();
}
