/*
 * Read access to traffic summaries, keyed by interface name and by peer public key.
 */
package com.mivarex.plugins.vpn;

import java.util.Map;

public interface NetworkStatsService {

	Map<String, NetworkStatsServiceImpl.NetworkSummary> summaries();

	NetworkStatsServiceImpl.NetworkSummary peer(String publicKey);

}
