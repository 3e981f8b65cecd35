/*
 * Constants a network client returns from getLongevity; the enum itself has no behaviour.
 */
package com.mivarex.plugins.vpn;

public enum Longevity {
	EPHEMERAL,
	TIMED,
	PERMANENT;
}
