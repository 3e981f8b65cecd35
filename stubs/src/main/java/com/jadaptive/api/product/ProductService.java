// Stand-in for the host platform's product service: the product ids the plugins name.
package com.jadaptive.api.product;

public interface ProductService {

	enum ProductId {
		MIVAREX_EXPRESS_CLOUD, PASSWORD_EXPRESS_CLOUD, PASSWORD_EXPRESS_ONPREM, NODAL_ONPREM
	}
}
