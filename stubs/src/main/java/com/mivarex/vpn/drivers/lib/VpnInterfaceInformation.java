// Stand-in for the VPN device layer's interface statistics: counters kept in memory by Vpn.
package com.mivarex.vpn.drivers.lib;

import java.util.List;

public record VpnInterfaceInformation(String interfaceName, long tx, long rx, List<VpnPeerInformation> peers) {
}
