package com.mivarex.plugins.vpn;

import com.github.jgonian.ipmath.AbstractIp;
import com.jadaptive.api.repository.NamedAssignableUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.ValidationType;
import com.jadaptive.api.template.Validator;
import com.mivarex.plugins.vpn.ip.IpAddressPool;
import com.mivarex.plugins.vpn.ip.IpLease;

import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import jakarta.servlet.http.HttpSession;


/**
 * A kind of VPN client on a network: how its devices sign in, how many a user or client may have,
 * how long they live and which address each leases (by default one per device, under the device's
 * uuid and the client view).
 */
public abstract class NetworkClient extends NamedAssignableUUIDEntity {

	private static final long serialVersionUID = 1L;

	private static final String SESSION_ATTRIBUTE = "networkClient";

	@ObjectField(type = FieldType.OBJECT_REFERENCE, references = Network.RESOURCE_KEY)
	@Validator(type = ValidationType.REQUIRED)
	private Network network;

	public static void set(HttpSession session, NetworkClient client) {
		session.setAttribute(SESSION_ATTRIBUTE, client);
	}

	public Network getNetwork() {
		return network;
	}

	public void setNetwork(Network network) {
		this.network = network;
	}

	public abstract List<AuthMethod> getAuthMethods();

	public abstract Multiplicity getMultiplicity();

	public abstract Longevity getLongevity();

	public Collection<String> getSharedRoutes() {
		return List.of();
	}

	/**
	 * When a device of this client ends; null when it never does.
	 */
	public Instant getExpiryTime(NetworkDevice device, Instant lastHandshake) {
		return null;
	}

	public IpLease<? extends AbstractIp<?, ?>> newLease(NetworkDevice device, IpAddressPool<?, ?> pool) {
		return maybeNewLease(device, pool);
	}

	/**
	 * The device's live lease, else the next free address.
	 */
	public IpLease<? extends AbstractIp<?, ?>> maybeNewLease(NetworkDevice device, IpAddressPool<?, ?> pool) {
		IpLease<? extends AbstractIp<?, ?>> lease = leaseForUUID(pool, NetworkService.CLIENT_ADDRESS, device.getUuid());
		device.setIpAddress(lease.ipAddress().toString());
		return lease;
	}

	/**
	 * Takes the device's stored address again, as when its network starts.
	 */
	public IpLease<?> addDeviceLease(NetworkDevice dev, IpAddressPool<?, ?> pool) {
		return renewLease(dev, pool);
	}

	public IpLease<?> renewLease(NetworkDevice dev, IpAddressPool<?, ?> pool) {
		return pool.renewLease(dev.getIpAddress(), dev.getUuid(), NetworkService.CLIENT_ADDRESS, NetworkService.DEFAULT_LEASE_LENGTH);
	}

	public Optional<IpLease<? extends AbstractIp<?, ?>>> getLease(NetworkDevice device, IpAddressPool<?, ?> pool) {
		return Optional.ofNullable(pool.get(device.getUuid()));
	}

	/**
	 * The lease held by uuid (a site client's address is reserved when its network starts), else
	 * the next free address.
	 */
	protected IpLease<? extends AbstractIp<?, ?>> leaseForUUID(IpAddressPool<?, ?> pool, String view, String uuid) {
		return pool.lease(uuid, view, NetworkService.DEFAULT_LEASE_LENGTH);
	}
}
