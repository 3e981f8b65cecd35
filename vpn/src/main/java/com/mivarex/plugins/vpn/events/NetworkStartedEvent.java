package com.mivarex.plugins.vpn.events;

import com.mivarex.plugins.vpn.Network;

/**
 * Published as "networkStarted" once a network's VPN is up.
 */
public record NetworkStartedEvent(Network network) {

	public static final String NAME = "networkStarted";
}
