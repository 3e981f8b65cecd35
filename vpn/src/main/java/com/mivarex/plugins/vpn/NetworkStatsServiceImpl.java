/*
 * Samples VPN traffic counters once a second on one scheduler thread and keeps the latest
 * NetworkSummary per interface, per peer, and under "*" for all interfaces together. The
 * interfaces polled are a copy of NetworkStateService states, refreshed when a network is created,
 * started or deleted. Deleting a device drops its peer entry. Each summary pairs the current
 * cumulative counts with the previous sample and their difference, which at a one-second delay
 * approximates bytes per second.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.events.EventService;
import com.mivarex.plugins.vpn.events.NetworkStartedEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NetworkStatsServiceImpl implements NetworkStatsService {

	static Logger LOG = LoggerFactory.getLogger(NetworkStatsServiceImpl.class);

	/**
	 * tx and rx are the driver's cumulative counts, lastTx and lastRx the previous sample, and
	 * txBps and rxBps the difference between them.
	 */
	public final static record NetworkSummary(long tx, long rx, long lastTx, long lastRx, long txBps, long rxBps) {
	}

	private Map<String, NetworkSummary> summaries = Collections.synchronizedMap(new HashMap<>());
	private Map<String, NetworkSummary> peerSummaries = Collections.synchronizedMap(new HashMap<>());

	@Autowired
	private NetworkStateService networkStateService;

	@Autowired
	private EventService eventService;

	/**
	 * Replaced with a fresh copy on each refresh rather than modified, so collect iterates a list
	 * that does not change under it.
	 */
	private List<NetworkStateService.InterfaceState> networkIfs;

	private ScheduledExecutorService scheduler;

	@PostConstruct
	private void setup() {
		// Filled before the scheduler starts, so the first collect does not see a null list.
		refreshNetworks();

		scheduler = Executors.newSingleThreadScheduledExecutor();
		// Runs first after one second, then one second after each run ends; an unchecked exception
		// escaping collect would stop all later runs.
		scheduler.scheduleWithFixedDelay(this::collect, 1, 1, TimeUnit.SECONDS);

		eventService.eventRegistrations(() -> {
			eventService.created(Network.class, evt -> {
				refreshNetworks();
			});
			eventService.on(NetworkStartedEvent.NAME, NetworkStartedEvent.class, Network.class, evt -> {
				refreshNetworks();
			});
			eventService.deleted(Network.class, evt -> {
				refreshNetworks();
			});
			eventService.deleted(NetworkDevice.class, evt -> {
				peerSummaries.remove(evt.getPublicKey());
			});
		});
	}

	@PreDestroy
	private void shutdown() {
		scheduler.shutdownNow();
	}

	@Override
	public Map<String, NetworkSummary> summaries() {
		// The wrapper is read-only but live, so readers see later updates.
		return Collections.unmodifiableMap(summaries);
	}

	@Override
	public NetworkSummary peer(String publicKey) {
		return peerSummaries.get(publicKey);
	}

	private void refreshNetworks() {
		networkIfs = new ArrayList<>(networkStateService.states());
	}

	private void collect() {
		// A synchronizedMap uses itself as its lock, so holding it blocks every other operation on
		// summaries for the whole sweep.
		synchronized (summaries) {
			/* "*" holds the totals across all interfaces */
			var total = summaries.get("*");
			var tx = 0L;
			var rx = 0L;
			for (var iface : networkIfs) {
				var vpn = iface.vpn();
				try {
					var info = vpn.information();
					var summary = summaries.get(info.interfaceName());
					// With no earlier entry the previous value is 0, so the first rate equals the
					// full count: tx 5000 gives txBps 5000, and 5600 a second later gives 600.
					var ltx = summary == null ? 0 : summary.tx();
					var lrx = summary == null ? 0 : summary.rx();
					summaries.put(info.interfaceName(), new NetworkSummary(info.tx(), info.rx(), ltx, lrx,
							info.tx() - ltx, info.rx() - lrx));
					tx += info.tx();
					rx += info.rx();
					// Peers get the same current, previous and difference treatment, keyed by
					// public key.
					for (var peer : info.peers()) {
						var peerSummary = peerSummaries.get(peer.publicKey());
						var ptx = peerSummary == null ? 0 : peerSummary.tx();
						var prx = peerSummary == null ? 0 : peerSummary.rx();
						var thisTx = peer.tx();
						var thisRx = peer.rx();
						peerSummaries.put(peer.publicKey(),
								new NetworkSummary(thisTx, thisRx, ptx, prx, thisTx - ptx, thisRx - prx));

					}
				} catch (IOException ioe) {
					LOG.warn("Failed to statistics.", ioe);
				}
			}
			// The total compares the sum of the current counters with the previous total:
			// interfaces at 1000 and 3000 against a previous 3500 give txBps 500.
			var ltx = total == null ? 0 : total.tx();
			var lrx = total == null ? 0 : total.rx();
			summaries.put("*", new NetworkSummary(tx, rx, ltx, lrx, tx - ltx, rx - lrx));
		}
	}
}
