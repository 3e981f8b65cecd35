// Stand-in for the VPN device layer's platform service: machine interfaces from java.net.NetworkInterface, VPN adapters in memory.
package com.mivarex.vpn.drivers.lib;

import java.io.UncheckedIOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformService<ADDR extends VpnAddress> {

	final Map<String, VpnAdapter> adapters = new ConcurrentHashMap<>();

	/**
	 * Every machine interface, then every VPN adapter.
	 */
	@SuppressWarnings("unchecked")
	public List<ADDR> addresses() {
		var l = new ArrayList<ADDR>();
		try {
			for (var nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
				l.add((ADDR) new VpnAddress(nif.getName(), false));
		} catch (SocketException e) {
			throw new UncheckedIOException(e);
		}
		adapters.values().forEach(a -> l.add((ADDR) a.address()));
		return l;
	}

	public List<VpnAdapter> adapters() {
		return List.copyOf(adapters.values());
	}

	/**
	 * Native and interface names are the same here.
	 */
	public Optional<String> nativeNameToInterfaceName(String nativeName) {
		return Optional.of(nativeName);
	}
}
