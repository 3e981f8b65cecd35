// Stand-in for the VPN device layer's VPN adapter: an in-memory interface that a started Vpn owns.
package com.mivarex.vpn.drivers.lib;

public record VpnAdapter(String name, VpnAddress address) {
}
