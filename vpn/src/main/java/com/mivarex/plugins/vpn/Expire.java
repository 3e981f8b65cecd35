/*
 * An enum of two constants, TIME_OF_DAY and DURATION, with no behaviour of its own.
 */
package com.mivarex.plugins.vpn;

public enum Expire {
	TIME_OF_DAY,
	DURATION;
}
