/*
 * Runs the network state and stats services in a small Spring context with a real Vpn interface.
 * Once a network start event is published, it checks the byte totals and rates per interface, per
 * peer and for all interfaces.
 */
package com.mivarex.plugins.vpn;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import com.jadaptive.api.events.EventService;
import com.mivarex.plugins.vpn.events.NetworkStartedEvent;
import com.mivarex.plugins.vpn.ip.IpAddressPool;
import com.mivarex.vpn.drivers.lib.PlatformService;
import com.mivarex.vpn.drivers.lib.Vpn;

import stubs.host.Events;

class NetworkStatsTest {

	static void await(BooleanSupplier cond) throws InterruptedException {
		// Polls every 100 ms for up to five seconds and returns either way; the assertions that
		// follow catch a condition that never held.
		for (int i = 0; i < 50 && !cond.getAsBoolean(); i++)
			Thread.sleep(100);
	}

	@Test
	void ratesAndTotals() throws Exception {
		try (var ctx = new AnnotationConfigApplicationContext(Events.class, NetworkStateServiceImpl.class, NetworkStatsServiceImpl.class);
				var vpn = new Vpn(new PlatformService<>(), "st0", "10.90.0.1/24", 0)) {
			vpn.open();
			vpn.addPeer("peerKey", "10.90.0.2/32");
			var net = new Network();
			net.setUuid("n1");
			ctx.getBean(NetworkStateService.class).newState(net, vpn, IpAddressPool.of("10.90.0.0/24"));
			ctx.getBean(EventService.class).publishEvent(NetworkStartedEvent.NAME, new NetworkStartedEvent(net));
			var stats = ctx.getBean(NetworkStatsService.class);
			// transfer's second argument counts as tx and its third as rx: 500 and then 100 more
			// give a tx of 600.
			vpn.transfer("peerKey", 500, 200);
			await(() -> stats.summaries().containsKey("st0") && stats.summaries().get("st0").tx() == 500);
			vpn.transfer("peerKey", 100, 50);
			await(() -> stats.summaries().get("st0").tx() == 600);
			// The rates equal the last increments, 100 tx and 50 rx, and "*" totals rx as 200 + 50
			// = 250.
			assertEquals(100, stats.summaries().get("st0").txBps());
			assertEquals(50, stats.summaries().get("st0").rxBps());
			assertEquals(250, stats.summaries().get("*").rx());
			assertEquals(100, stats.peer("peerKey").txBps());
		}
	}
}
