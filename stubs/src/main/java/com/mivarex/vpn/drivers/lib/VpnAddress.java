// Stand-in for the VPN device layer's network interface: a machine interface (java.net.NetworkInterface) or an in-memory VPN adapter.
package com.mivarex.vpn.drivers.lib;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Optional;

public class VpnAddress {

	private final String nativeName;
	private final boolean adapter;

	VpnAddress(String nativeName, boolean adapter) {
		this.nativeName = nativeName;
		this.adapter = adapter;
	}

	public String nativeName() {
		return nativeName;
	}

	/**
	 * Empty for an in-memory VPN adapter.
	 */
	public Optional<NetworkInterface> networkInterface() {
		try {
			return adapter ? Optional.empty() : Optional.ofNullable(NetworkInterface.getByName(nativeName));
		} catch (SocketException e) {
			return Optional.empty();
		}
	}

	public boolean isLoopback() {
		return flag(false);
	}

	public boolean isUp() {
		return adapter || flag(true);
	}

	private boolean flag(boolean up) {
		return networkInterface().map(nif -> {
			try {
				return up ? nif.isUp() : nif.isLoopback();
			} catch (SocketException e) {
				return false;
			}
		}).orElse(false);
	}

	/**
	 * Brings a machine interface up with "ip link"; when that fails the interface stays down.
	 */
	public void up() {
		if (!adapter) {
			try {
				new ProcessBuilder("ip", "link", "set", "dev", nativeName, "up").redirectErrorStream(true)
						.redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
			} catch (IOException | InterruptedException e) {
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof VpnAddress other && other.nativeName.equals(nativeName) && other.adapter == adapter;
	}

	@Override
	public int hashCode() {
		return nativeName.hashCode();
	}
}
