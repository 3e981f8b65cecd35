/*
 * Declares three authentication method constants; their declaration order fixes their ordinal
 * values.
 */
package com.mivarex.plugins.vpn;

public enum AuthMethod {
	EMBEDDED_BROWSER,
	DEVICE_TOKEN,
	HTTP_BASIC;
}
