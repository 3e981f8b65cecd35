// Stand-in for the VPN device layer's peer statistics: counters kept in memory by Vpn; lastHandshake null until traffic.
package com.mivarex.vpn.drivers.lib;

import java.time.Instant;
import java.util.List;

public record VpnPeerInformation(String publicKey, List<String> allowedIps, long tx, long rx, Instant lastHandshake) {
}
