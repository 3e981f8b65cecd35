/*
 * Contract for Network records: persistence through AbstractUUIDObjectService, start and stop,
 * lookups by port or name, and device connection checks.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.entity.AbstractUUIDObjectService;
import com.jadaptive.api.template.DynamicColumnService;

import java.io.IOException;
import java.time.Duration;

public interface NetworkService extends AbstractUUIDObjectService<Network>, DynamicColumnService {
	/**
	 * Sweep interval in seconds from a system property, with a floor of 30: a value of 10 gives 30
	 * and 120 gives 120. A non-numeric value throws NumberFormatException when the interface
	 * initialises.
	 */
	int EXPIRY_SWEEP_SECONDS = Math.max(30, Integer.parseInt(System.getProperty("mivarex.vpn.expirySweepSecs", "30")));
	
	String CLIENT_ADDRESS = "client";
	/**
	 * Integer.MAX_VALUE days, an effectively unbounded lease.
	 */
	Duration DEFAULT_LEASE_LENGTH = Duration.ofDays(Integer.MAX_VALUE);
	String SITE_ADDRESS = "site";

	void startNetwork(Network nif) throws IOException;

	void stopNetwork(Network nif) throws IOException;

	Network byPort(int port);

	boolean isConnected(NetworkDevice device);

	void deauthorize(NetworkDevice device);

	Network getByName(String name);

}
