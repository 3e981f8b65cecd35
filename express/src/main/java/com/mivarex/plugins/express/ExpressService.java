/*
 * Empty service interface that ExpressServiceImpl implements; it declares no methods.
 */
package com.mivarex.plugins.express;

public interface ExpressService {
	
}
