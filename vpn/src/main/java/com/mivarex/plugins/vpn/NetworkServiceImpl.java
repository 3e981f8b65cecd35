/*
 * Runs the VPN networks: each enabled one is brought up at application startup, and a deleted one
 * is stopped. Starting builds the pool, opens the interface on the pool's server address and bind
 * port, and reserves site client addresses. It then re-leases each authorized device's stored
 * address and adds it as a peer. Only after that does it register the running state with
 * NetworkStateService and publish NetworkStartedEvent. isConnected, deauthorize and stopNetwork
 * act on that registered state and leave the interface alone when the network is not running.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.app.StartupAware;
import com.jadaptive.api.db.SearchField;
import com.jadaptive.api.db.TenantAwareObjectDatabase;
import com.jadaptive.api.events.EventService;
import com.mivarex.plugins.vpn.events.NetworkStartedEvent;
import com.mivarex.plugins.vpn.ip.IpAddressPool;
import com.mivarex.plugins.vpn.ip.IpUtils;
import com.mivarex.vpn.drivers.lib.PlatformService;
import com.mivarex.vpn.drivers.lib.Vpn;
import com.mivarex.vpn.drivers.lib.VpnAddress;

import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NetworkServiceImpl implements NetworkService, StartupAware {

	static Logger LOG = LoggerFactory.getLogger(NetworkServiceImpl.class);

	/**
	 * WireGuard counts a peer as connected while its last handshake is younger than this.
	 */
	static final Duration HANDSHAKE_TIMEOUT = Duration.ofMinutes(3);

	@Autowired
	private TenantAwareObjectDatabase<Network> networkDatabase;

	@Autowired
	private TenantAwareObjectDatabase<NetworkDevice> deviceDatabase;

	@Autowired
	private TenantAwareObjectDatabase<Site2SiteNetworkClient> siteDatabase;

	@Autowired
	private NetworkStateService networkStateService;

	@Autowired
	private PlatformService<? extends VpnAddress> platformService;

	@Autowired
	private EventService eventService;

	@PostConstruct
	private void setup() {
		// A deleted network's interface is closed; an IOException is only logged, so deletion goes
		// ahead.
		eventService.eventRegistrations(() -> eventService.deleted(Network.class, net -> {
			try {
				stopNetwork(net);
			} catch (IOException e) {
				LOG.error("Failed to stop deleted network {}.", net.getName(), e);
			}
		}));
	}

	/**
	 * Starts every enabled network.
	 */
	@Override
	public void onApplicationStartup() {
		for (var net : networkDatabase.list(Network.class)) {
			if (net.isEnabled()) {
				// Each network is started on its own, so one that fails is logged and the rest
				// still start.
				try {
					startNetwork(net);
				} catch (Exception e) {
					LOG.error("Failed to start network {}.", net.getName(), e);
				}
			}
		}
	}

	@PreDestroy
	private void close() {
		// Copied first because remove changes the collection being walked.
		for (var state : new ArrayList<>(networkStateService.states())) {
			state.vpn().close();
			networkStateService.remove(state.network());
		}
	}

	@Override
	public Iterable<Network> allObjects() {
		return networkDatabase.list(Network.class);
	}

	@Override
	public Network getObjectByUUID(String uuid) {
		return networkDatabase.get(uuid, Network.class);
	}

	@Override
	public void saveOrUpdate(Network obj) {
		networkDatabase.saveOrUpdate(obj);
	}

	@Override
	public void deleteObject(Network obj) {
		networkDatabase.delete(obj);
	}

	/**
	 * Brings the VPN up on the server address of the pool, reserves the site clients' addresses,
	 * then takes each authorized device's address again and adds it as a peer.
	 */
	@Override
	public void startNetwork(Network nif) throws IOException {
		var pool = IpAddressPool.of(IpUtils.range(nif));
		var vpn = new Vpn(platformService, nif.getIface(), pool.serverAddress() + "/" + pool.prefix(), nif.getBindPort());
		vpn.open();
		try {
			// Site reservations come before devices. A device whose stored address a site now
			// holds then fails renewLease and is only logged.
			for (var site : siteDatabase.list(Site2SiteNetworkClient.class)) {
				if (nif.equals(site.getNetwork()) && StringUtils.isNotBlank(site.getReserveAddress()))
					pool.renewLease(site.getReserveAddress(), site.getUuid(), SITE_ADDRESS, DEFAULT_LEASE_LENGTH);
			}
			for (var dev : deviceDatabase.list(NetworkDevice.class)) {
				if (dev.isAuthorized() && nif.equals(dev.getClient().getNetwork())) {
					// Per device, so an address outside the pool or already taken costs that
					// device its peer and not the whole network.
					try {
						var lease = dev.getClient().addDeviceLease(dev, pool);
						vpn.addPeer(dev.getPublicKey(), NetworkDeviceServiceImpl.hostPrefix(lease.ipAddress().toString()));
					} catch (RuntimeException e) {
						LOG.warn("Device {} of network {} gets no address: {}", dev.getName(), nif.getName(), e.getMessage());
					}
				}
			}
		} catch (RuntimeException e) {
			// A failure in the outer loops closes the interface opened above before rethrowing, so
			// no half-started network stays up.
			vpn.close();
			throw e;
		}
		// Registered only once every peer is in place; until then aquireDevice treats the network
		// as not running.
		networkStateService.newState(nif, vpn, pool);
		LOG.info("Started network {} on {} ({}, port {})", nif.getName(), nif.getIface(), vpn.address(), nif.getBindPort());
		eventService.publishEvent(NetworkStartedEvent.NAME, new NetworkStartedEvent(nif));
	}

	@Override
	public void stopNetwork(Network nif) throws IOException {
		var state = networkStateService.get(nif);
		// Stopping a network that is not running does nothing.
		if (state != null) {
			state.vpn().close();
			networkStateService.remove(nif);
			LOG.info("Stopped network {}", nif.getName());
		}
	}

	/**
	 * Null when no network binds the port.
	 */
	@Override
	public Network byPort(int port) {
		// Unlike getByName, an unknown port gives null through getOr.
		return networkDatabase.getOr(Network.class, SearchField.eq("bindPort", port)).orElse(null);
	}

	@Override
	public boolean isConnected(NetworkDevice device) {
		var state = networkStateService.get(device.getClient().getNetwork());
		// Connected means the network runs, the peer exists and its last handshake is under three
		// minutes old. A handshake four minutes old, or none at all, gives false.
		return state != null && state.vpn().peer(device.getPublicKey()).map(p -> p.lastHandshake() != null
				&& p.lastHandshake().isAfter(Instant.now().minus(HANDSHAKE_TIMEOUT))).orElse(false);
	}

	/**
	 * Takes the device off its running network and keeps it, unauthorized.
	 */
	@Override
	public void deauthorize(NetworkDevice device) {
		var state = networkStateService.get(device.getClient().getNetwork());
		// Without a running network there is no peer or lease to drop, and only the flag below is
		// stored.
		if (state != null) {
			state.vpn().removePeer(device.getPublicKey());
			// Frees the address so the next lease can hand it to another device.
			state.pool().release(device.getUuid());
		}
		device.setAuthorized(false);
		deviceDatabase.saveOrUpdate(device);
	}

	@Override
	public Network getByName(String name) {
		return networkDatabase.get(Network.class, SearchField.eq("name", name));
	}
}
