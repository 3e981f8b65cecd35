/*
 * Lists the route kinds SYSTEM, HOST and NET.
 */
package com.mivarex.plugins.vpn;

public enum RouteType {
	SYSTEM,
    HOST,
    NET;
}
