package com.mivarex.plugins.vpn;

import com.jadaptive.api.db.TenantAwareObjectDatabase;
import com.mivarex.plugins.vpn.ip.IpUtils;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GlobalVPNServiceImpl implements GlobalVPNService {

	/**
	 * WireGuard's usual listen port; reservations count up from here.
	 */
	static final int FIRST_PORT = 51820;

	private final Set<Integer> reserved = new HashSet<>();

	@Autowired
	private TenantAwareObjectDatabase<Network> networkDatabase;

	/**
	 * The lowest port that no network binds, no one has reserved and this machine has free.
	 */
	@Override
	public synchronized int reservePort() {
		var used = new HashSet<Integer>();
		networkDatabase.list(Network.class).forEach(net -> used.add(net.getBindPort()));
		for (int port = FIRST_PORT; port < 65536; port++) {
			if (!used.contains(port) && !reserved.contains(port) && isFree(port)) {
				reserved.add(port);
				return port;
			}
		}
		throw new IllegalStateException("No free port left.");
	}

	@Override
	public synchronized void releasePort(int port) {
		reserved.remove(port);
	}

	/**
	 * A name is in use when a network has it, or has the interface name it would give.
	 */
	@Override
	public boolean validateNetworkName(String name) {
		var iface = Driver.networkNameToIface(name);
		for (var net : networkDatabase.list(Network.class)) {
			if (name.equalsIgnoreCase(net.getName()) || iface.equals(net.getIface()))
				return false;
		}
		return true;
	}

	@Override
	public boolean validateRange(String range) {
		for (var net : networkDatabase.list(Network.class)) {
			if (IpUtils.overlaps(IpUtils.range(net), range))
				return false;
		}
		return true;
	}

	private static boolean isFree(int port) {
		try (var socket = new DatagramSocket(port)) {
			return true;
		} catch (SocketException e) {
			return false;
		}
	}
}
