/*
 * Constants a client returns from getMultiplicity; aquireDevice tests only DEVICE_PER_USER, which
 * lets it reuse a user's device.
 */
package com.mivarex.plugins.vpn;

public enum Multiplicity {
	DEVICE_PER_USER,
	DEVICE_PER_CLIENT,
	MANY_DEVICES;
}
