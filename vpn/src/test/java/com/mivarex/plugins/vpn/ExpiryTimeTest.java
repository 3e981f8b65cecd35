/*
 * Checks that a timed client with a time of day expires at the first such time at or after its
 * device's creation.
 */
package com.mivarex.plugins.vpn;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.Test;

class ExpiryTimeTest {

	static String expiry(TimedNetworkClient client, String created) {
		var dev = new NetworkDevice();
		dev.setCreated(Date.from(LocalDateTime.parse(created).atZone(ZoneId.systemDefault()).toInstant()));
		return LocalDateTime.ofInstant(client.getExpiryTime(dev, null), ZoneId.systemDefault()).toString();
	}

	@Test
	void timeOfDayIsTheNextOneAfterCreation() {
		var client = new TimedNetworkClient();
		client.setTime("09:00");
		assertEquals("2026-03-02T09:00", expiry(client, "2026-03-01T15:30"));
		assertEquals("2026-03-01T09:00", expiry(client, "2026-03-01T08:00"));
		// A device created exactly at 09:00 expires at that instant, not the next day.
		assertEquals("2026-03-01T09:00", expiry(client, "2026-03-01T09:00"));
	}
}
