// Stand-in for the VPN device layer's WireGuard interface: adapter, peers and tx/rx counters in memory; the listen port is bound for real (UDP).
package com.mivarex.vpn.drivers.lib;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramSocket;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class Vpn implements Closeable {

	private final PlatformService<?> platform;
	private final String interfaceName;
	private final String address;
	private final int listenPort;
	private final Map<String, VpnPeerInformation> peers = new LinkedHashMap<>();
	private DatagramSocket socket;
	private long tx;
	private long rx;

	public Vpn(PlatformService<?> platform, String interfaceName, String address, int listenPort) {
		this.platform = platform;
		this.interfaceName = interfaceName;
		this.address = address;
		this.listenPort = listenPort;
	}

	public synchronized void open() throws IOException {
		if (platform.adapters.containsKey(interfaceName))
			throw new IOException("Interface " + interfaceName + " already exists.");
		socket = new DatagramSocket(listenPort);
		platform.adapters.put(interfaceName, new VpnAdapter(interfaceName, new VpnAddress(interfaceName, true)));
	}

	public synchronized boolean started() {
		return socket != null;
	}

	@Override
	public synchronized void close() {
		if (socket != null) {
			socket.close();
			socket = null;
			platform.adapters.remove(interfaceName);
		}
	}

	public String address() {
		return address;
	}

	public synchronized VpnInterfaceInformation information() throws IOException {
		if (socket == null)
			throw new IOException("Interface " + interfaceName + " is not up.");
		return new VpnInterfaceInformation(interfaceName, tx, rx, List.copyOf(peers.values()));
	}

	public synchronized void addPeer(String publicKey, String... allowedIps) {
		var old = peers.get(publicKey);
		peers.put(publicKey, old == null ? new VpnPeerInformation(publicKey, List.of(allowedIps), 0, 0, null)
				: new VpnPeerInformation(publicKey, List.of(allowedIps), old.tx(), old.rx(), old.lastHandshake()));
	}

	public synchronized void removePeer(String publicKey) {
		peers.remove(publicKey);
	}

	public synchronized Optional<VpnPeerInformation> peer(String publicKey) {
		return Optional.ofNullable(peers.get(publicKey));
	}

	/**
	 * Counts traffic for a peer as the interface would, and marks its handshake; how runs and tests make traffic.
	 */
	public synchronized void transfer(String publicKey, long ptx, long prx) {
		var p = peers.get(publicKey);
		if (p == null)
			throw new IllegalArgumentException("No peer " + publicKey);
		peers.put(publicKey, new VpnPeerInformation(publicKey, p.allowedIps(), p.tx() + ptx, p.rx() + prx, Instant.now()));
		tx += ptx;
		rx += prx;
	}
}
