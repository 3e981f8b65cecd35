/*
 * Registry of runtime state per Network. Each record bundles the network, its running Vpn and its
 * address pool; isActive reports whether a registered Vpn has started.
 */
package com.mivarex.plugins.vpn;

import com.mivarex.plugins.vpn.ip.IpAddressPool;
import com.mivarex.vpn.drivers.lib.Vpn;

import java.util.Collection;

public interface NetworkStateService {
	public static record InterfaceState(Network network, Vpn vpn, IpAddressPool<?, ?> pool) {
	}

	boolean isActive(Network network);

	InterfaceState get(Network nwk);

	Collection<InterfaceState> states();

	InterfaceState newState(Network net, Vpn vpn, IpAddressPool<?,?> pool);

	void remove(Network network);

}
