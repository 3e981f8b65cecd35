/*
 * Unit tests of IpAddressPool's address rules: which addresses can be leased, how renewLease
 * rejects reserved, outside and taken addresses, and how expiry and release interact.
 */
package com.mivarex.plugins.vpn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.Duration;

import org.junit.jupiter.api.Test;

import com.mivarex.plugins.vpn.ip.IpAddressPool;

class AddressRulesTest {

	static final Duration HOUR = Duration.ofHours(1);

	@Test
	void cidrPoolKeepsNetworkServerAndBroadcast() {
		var pool = IpAddressPool.of("10.0.0.0/30");
		assertEquals("10.0.0.1", pool.serverAddress().toString());
		assertEquals("10.0.0.2", pool.lease("a", "client", HOUR).ipAddress().toString());
		assertThrows(IllegalStateException.class, () -> pool.lease("b", "client", HOUR));
		pool.release("a");
		assertEquals("10.0.0.2", pool.lease("b", "client", HOUR).ipAddress().toString());
	}

	@Test
	void renewRefusesServerOutsideAndTaken() {
		// The first range address, fd00::1, is the server address, leaving fd00::2 and fd00::3.
		// Once "site" holds ::3, lease must hand out ::2.
		var pool = IpAddressPool.of("fd00::1-fd00::3");
		pool.renewLease("fd00::3", "site", "site", HOUR);
		assertThrows(IllegalStateException.class, () -> pool.renewLease("fd00::3", "other", "site", HOUR));
		assertThrows(IllegalArgumentException.class, () -> pool.renewLease("fd00::1", "x", "client", HOUR));
		assertThrows(IllegalArgumentException.class, () -> pool.renewLease("fd00::9", "x", "client", HOUR));
		assertEquals("fd00::2", pool.lease("dev", "client", HOUR).ipAddress().toString());
	}

	@Test
	void expiredLeaseIsFreeAndItsHolderCannotFreeItAgain() {
		var pool = IpAddressPool.of("10.1.0.0/30");
		// A negative duration makes the lease expire at once, so get finds nothing and "b" can
		// take 10.1.0.2. Releasing "a" afterwards must not free b's address.
		pool.lease("a", "client", Duration.ofSeconds(-1));
		assertNull(pool.get("a"));
		pool.lease("b", "client", HOUR);
		pool.release("a");
		assertThrows(IllegalStateException.class, () -> pool.renewLease("10.1.0.2", "c", "client", HOUR));
	}
}
