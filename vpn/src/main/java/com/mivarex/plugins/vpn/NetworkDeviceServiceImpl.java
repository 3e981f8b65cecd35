/*
 * Manages VPN devices. aquireDevice registers or updates a user's device on a running network,
 * leases it an address and adds it as a peer. generateConfiguration turns a device into WireGuard
 * client text, and deleteObject deauthorizes a device before removing it. A background thread
 * checks each device's expiry every NetworkService.EXPIRY_SWEEP_SECONDS, using the peer's last
 * handshake. A listener gives every device of a saved network a new serial so its clients notice
 * the changed configuration. Running state comes from NetworkStateService.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.db.SearchField;
import com.jadaptive.api.db.TenantAwareObjectDatabase;
import com.jadaptive.api.events.EventService;
import com.jadaptive.api.permissions.AccessDeniedException;
import com.jadaptive.api.user.User;
import com.mivarex.plugins.vpn.ip.IpUtils;
import com.mivarex.vpn.drivers.lib.VpnPeerInformation;

import java.text.MessageFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NetworkDeviceServiceImpl implements NetworkDeviceService {

	static Logger LOG = LoggerFactory.getLogger(NetworkDeviceServiceImpl.class);

	@Autowired
	private TenantAwareObjectDatabase<NetworkDevice> deviceDatabase;

	@Autowired
	private NetworkStateService networkStateService;

	@Autowired
	private NetworkService networkService;

	@Autowired
	private NetworkInterfaceService networkInterfaceService;

	@Autowired
	private WebIp webIp;

	@Autowired
	private EventService eventService;

	/**
	 * Single thread, created in setup and stopped in close, so sweeps never overlap.
	 */
	private ScheduledExecutorService sweeper;

	@PostConstruct
	private void setup() {
		/* A network saved (new keys, new address) changes its devices' configurations */
		eventService.eventRegistrations(() -> eventService.saved(Network.class, net -> {
			for (var dev : deviceDatabase.searchObjects(NetworkDevice.class)) {
				// Devices on other networks keep their serial and so are not prompted to refetch.
				if (net.equals(dev.getClient().getNetwork())) {
					dev.setSerial(UUID.randomUUID().toString());
					deviceDatabase.saveOrUpdate(dev);
				}
			}
		}));
		sweeper = Executors.newSingleThreadScheduledExecutor();
		// The first sweep runs one period after startup, and each later one a full period after
		// the previous sweep ends.
		sweeper.scheduleWithFixedDelay(this::sweep, NetworkService.EXPIRY_SWEEP_SECONDS,
				NetworkService.EXPIRY_SWEEP_SECONDS, TimeUnit.SECONDS);
	}

	@PreDestroy
	private void close() {
		sweeper.shutdownNow();
	}

	/**
	 * Ends every device whose client's expiry time has passed.
	 */
	private void sweep() {
		// The loop walks a copied list, so deleteObject inside it does not act on the collection
		// being iterated.
		for (var dev : new ArrayList<>(deviceDatabase.searchObjects(NetworkDevice.class))) {
			try {
				var state = networkStateService.get(dev.getClient().getNetwork());
				// When the network is not running, or the peer is unknown, the handshake is null.
				// The base getExpiryTime ignores it and returns null, so such a device never
				// expires.
				var handshake = state == null ? null
						: state.vpn().peer(dev.getPublicKey()).map(VpnPeerInformation::lastHandshake).orElse(null);
				var expiry = dev.getClient().getExpiryTime(dev, handshake);
				// An expiry equal to now already counts as passed, since the test is !isAfter.
				if (expiry != null && !expiry.isAfter(Instant.now())) {
					LOG.info("Device {} ({}) expired at {}", dev.getName(), dev.getPublicKey(), expiry);
					deleteObject(dev);
				}
			} catch (RuntimeException e) {
				// Caught per device, so one bad device does not stop the rest of the sweep.
				LOG.error("Expiry check of device {} failed.", dev.getName(), e);
			}
		}
	}

	@Override
	public Iterable<NetworkDevice> allObjects() {
		return deviceDatabase.searchObjects(NetworkDevice.class);
	}

	@Override
	public NetworkDevice getObjectByUUID(String uuid) {
		return deviceDatabase.get(uuid, NetworkDevice.class);
	}

	@Override
	public void saveOrUpdate(NetworkDevice obj) {
		deviceDatabase.saveOrUpdate(obj);
	}

	@Override
	public void deleteObject(NetworkDevice dev) {
		// Removes the peer and frees the lease while the device still holds its key and uuid, then
		// deletes the record.
		networkService.deauthorize(dev);
		deviceDatabase.delete(dev);
	}

	@Override
	public NetworkDevice getDeviceByPublicKey(String publicKey) {
		return deviceDatabase.get(NetworkDevice.class, SearchField.eq("publicKey", publicKey));
	}

	@Override
	public Iterable<NetworkDevice> listDevicesForUser(User user) {
		return deviceDatabase.searchObjects(NetworkDevice.class, SearchField.eq("user", user));
	}

	@Override
	public synchronized NetworkDevice aquireDevice(ClientIdentifier id, User user, Optional<String> privateKey) {
		var nc = id.client();
		var state = networkStateService.get(nc.getNetwork());
		// Devices are only acquired on a running network, because the pool and the peer list exist
		// only in its state.
		if (state == null || !state.vpn().started())
			throw new IllegalStateException(MessageFormat.format("The network ''{0}'' is not running.", nc.getNetwork().getName()));
		// The lookup goes by public key first. For DEVICE_PER_USER clients it then falls back to
		// the user's existing device on this client. Every other multiplicity makes a new device
		// for each unknown key.
		var dev = deviceDatabase.getOr(NetworkDevice.class, SearchField.eq("publicKey", id.publicKey()))
				.or(() -> nc.getMultiplicity() == Multiplicity.DEVICE_PER_USER
						? deviceDatabase.getOr(NetworkDevice.class, SearchField.eq("user", user), SearchField.eq("client", nc))
						: Optional.empty())
				.orElse(null);
		var fresh = dev == null;
		if (fresh) {
			dev = new NetworkDevice();
			dev.setUuid(UUID.randomUUID().toString());
			dev.setUser(user);
		} else if (!user.equals(dev.getUser())) {
			// Reached only for a device found by key, because the fallback query already filters
			// on user.
			throw new AccessDeniedException("The key belongs to a device of another user.");
		} else if (!id.publicKey().equals(dev.getPublicKey())) {
			// Reached only through the DEVICE_PER_USER fallback with a new key. The old peer goes,
			// so the device keeps a single peer.
			state.vpn().removePeer(dev.getPublicKey());
		}
		dev.setClient(nc);
		dev.setOs(id.os());
		dev.setName(id.name());
		dev.setInstance(id.instance());
		dev.setPublicKey(id.publicKey());
		// An empty Optional clears any private key stored earlier, for instance when the client
		// now makes its own pair.
		dev.setPrivateKey(privateKey.orElse(null));
		dev.setAuthorized(true);
		// A new serial on every acquire tells clients that hold the old one that their
		// configuration changed.
		dev.setSerial(UUID.randomUUID().toString());
		// A new device goes through newLease so a client type can treat first leases differently.
		// An existing one keeps its live lease if it has one.
		var lease = fresh ? nc.newLease(dev, state.pool()) : nc.maybeNewLease(dev, state.pool());
		state.vpn().addPeer(dev.getPublicKey(), hostPrefix(lease.ipAddress().toString()));
		// Saved last, after the lease call has written ipAddress into the device.
		deviceDatabase.saveOrUpdate(dev);
		return dev;
	}

	@Override
	public String generateConfiguration(NetworkDevice device, boolean withSerial) {
		var net = device.getClient().getNetwork();
		/* A running network knows the lease (a site client's is shared by all its devices) */
		var state = networkStateService.get(net);
		// A running network's pool lease wins over the stored address.
		var ip = state == null ? device.getIpAddress()
				: device.getClient().getLease(device, state.pool()).map(l -> l.ipAddress().toString()).orElse(device.getIpAddress());
		var routes = new LinkedHashSet<String>();
		for (var prefix : IpUtils.parseRange(IpUtils.range(net)).splitToPrefixes())
			routes.add(prefix.toStringInCidrNotation());
		// A client returning null shared routes adds nothing.
		routes.addAll(Objects.requireNonNullElse(device.getClient().getSharedRoutes(), List.of()));
		routes.addAll(networkInterfaceService.getBestLocalAddresses());
		// With no external address and no remembered web host, the Endpoint line is left out.
		var host = StringUtils.isBlank(net.getExternalAddress()) ? webIp.getWebIpOr().orElse(null) : net.getExternalAddress();
		var cfg = new StringBuilder();
		if (withSerial)
			cfg.append("# Serial = ").append(device.getSerial()).append('\n');
		cfg.append("[Interface]\n");
		// Present only when the server made the key pair; otherwise the client fills in its own
		// key.
		if (device.getPrivateKey() != null)
			cfg.append("PrivateKey = ").append(device.getPrivateKey()).append('\n');
		cfg.append("Address = ").append(hostPrefix(ip)).append("\n\n");
		cfg.append("[Peer]\nPublicKey = ").append(net.getPublicKey()).append('\n');
		if (host != null)
			cfg.append("Endpoint = ").append(host.contains(":") ? "[" + host + "]" : host).append(':').append(net.getExternalPort()).append('\n');
		cfg.append("AllowedIPs = ").append(String.join(", ", routes)).append('\n');
		return cfg.toString();
	}

	static String hostPrefix(String ip) {
		return ip + (ip.contains(":") ? "/128" : "/32");
	}
}
