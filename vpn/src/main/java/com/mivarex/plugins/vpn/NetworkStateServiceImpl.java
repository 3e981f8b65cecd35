/*
 * Keeps runtime state in memory only, keyed by Network, so lookups depend on Network's equals and
 * hashCode, and everything is lost on restart.
 */
package com.mivarex.plugins.vpn;

import com.mivarex.plugins.vpn.ip.IpAddressPool;
import com.mivarex.vpn.drivers.lib.Vpn;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class NetworkStateServiceImpl implements NetworkStateService {
	/**
	 * Single operations are thread-safe, but the values() view returned by states() is live, and
	 * iterating it needs a lock on this map.
	 */
	private final Map<Network, InterfaceState> networksToState = Collections
			.synchronizedMap(new HashMap<>());

	@Override
	public InterfaceState get(Network nwk) {
		return networksToState.get(nwk);
	}

	@Override
	public boolean isActive(Network network) {
		// A network with no registered state counts as inactive; otherwise its Vpn's started flag
		// decides.
		InterfaceState state = networksToState.get(network);
		if(Objects.nonNull(state)) {
			return state.vpn().started();
		}
		else {
			return false;
		}
	}

	@Override
	public Collection<InterfaceState> states() {
		return networksToState.values();
	}

	@Override
	public InterfaceState newState(Network net, Vpn vpn, IpAddressPool<?, ?> pool) {
		InterfaceState st = new InterfaceState(net, vpn, pool);
		// Replaces any earlier state registered for the same network.
		networksToState.put(net, st);
		return st;
	}

	@Override
	public void remove(Network network) {
		networksToState.remove(network);
	}
}
