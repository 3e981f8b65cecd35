/*
 * Server network interfaces: which are enabled, which are marked as the server's LAN, and the best
 * local NIC and addresses. generateConfiguration adds getBestLocalAddresses to every device's
 * AllowedIPs.
 */
package com.mivarex.plugins.vpn;

import com.mivarex.vpn.drivers.lib.VpnAddress;

import java.net.NetworkInterface;
import java.util.List;
import java.util.stream.Stream;

public interface NetworkInterfaceService {

	boolean isServerLANInterface(String name);

	List<NetworkInterface> enabledNetworkInterfaces();

	void setServerLANInterface(String name, boolean selected);

	NetworkInterface getBestLocalNic();

	List<String> getBestLocalAddresses();

	Stream<? extends VpnAddress> allLANInterfaceAddresses();
}
