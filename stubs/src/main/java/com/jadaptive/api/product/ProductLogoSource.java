// Stand-in for the host platform's product logo source.
package com.jadaptive.api.product;

public interface ProductLogoSource {

	String getProductLogo();
}
