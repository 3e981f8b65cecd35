package com.mivarex.plugins.vpn;

/**
 * What all networks on this server share: listen ports, names and address ranges.
 */
public interface GlobalVPNService {

	int reservePort();

	void releasePort(int port);

	boolean validateNetworkName(String name);

	/**
	 * True when the CIDR or start-end range overlaps no network's pool.
	 */
	boolean validateRange(String range);
}
