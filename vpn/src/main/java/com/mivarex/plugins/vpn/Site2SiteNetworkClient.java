/*
 * Defines a permanent network client type with one device per client, authenticated by device
 * token, and adds a "site" view holding shared routes and an optional reserved address. Each lease
 * method first checks reserveAddress. When it is blank, the method defers to the inherited
 * NetworkClient behaviour. Otherwise the lease is looked up, created or renewed in the pool under
 * this client's UUID with the "site" tag rather than per device. Where a lease is created, its
 * address is copied onto the device.
 */
package com.mivarex.plugins.vpn;

import com.github.jgonian.ipmath.AbstractIp;
import com.github.jgonian.ipmath.AbstractIpRange;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.ObjectView;
import com.jadaptive.api.template.ValidationType;
import com.jadaptive.api.template.Validator;
import com.jadaptive.api.template.Validators;
import com.mivarex.plugins.vpn.ip.IpAddressPool;
import com.mivarex.plugins.vpn.ip.IpLease;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

@ObjectDefinition(resourceKey = Site2SiteNetworkClient.RESOURCE_KEY, bundle = "networkClients")
public final class Site2SiteNetworkClient extends NetworkClient {

	private static final long serialVersionUID = 5905082597228362004L;

	public final static String RESOURCE_KEY = "siteClient";
	public final static String VIEW_SITE = "site";

	/**
	 * Each route carries both the IPv4 and the IPv6 CIDR validators, so entries are checked as
	 * network ranges rather than single hosts.
	 */
	@ObjectField(type = FieldType.TEXT)
	@ObjectView(value = VIEW_SITE, weight = 900000)
	@Validators({ @Validator(type = ValidationType.CIDR_V4), @Validator(type = ValidationType.CIDR_V6) })
	private Collection<String> sharedRoutes;

	/**
	 * A null, empty or whitespace-only value switches every lease method back to the superclass
	 * behaviour.
	 */
	@ObjectField(type = FieldType.TEXT)
	@ObjectView(value = VIEW_SITE, weight = 900001)
	@Validators({ @Validator(type = ValidationType.IPV4), @Validator(type = ValidationType.IPV6) })
	private String reserveAddress;

	public Site2SiteNetworkClient() {
	}

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	@Override
	public Longevity getLongevity() {
		return Longevity.PERMANENT;
	}

	@Override
	public Multiplicity getMultiplicity() {
		return Multiplicity.DEVICE_PER_CLIENT;
	}

	@Override
	public List<AuthMethod> getAuthMethods() {
		return Arrays.asList(AuthMethod.DEVICE_TOKEN);
	}

	public String getReserveAddress() {
		return reserveAddress;
	}

	public void setReserveAddress(String reserveAddress) {
		this.reserveAddress = reserveAddress;
	}

	@Override
	public Collection<String> getSharedRoutes() {
		return sharedRoutes;
	}

	public void setSharedRoutes(Collection<String> sharedRoutes) {
		this.sharedRoutes = sharedRoutes;
	}

	@Override
	public IpLease<? extends AbstractIp<?, ?>> newLease(NetworkDevice device, IpAddressPool<?, ?> pool) {
		if (StringUtils.isBlank(reserveAddress)) {
			return super.newLease(device, pool);
		}
		// Reuses maybeNewLease, which already keys the lease by the client UUID and sets the
		// device address; setting the address again leaves the same value.
		IpLease<? extends AbstractIp<?, ?>> lease = maybeNewLease(device, pool);
		device.setIpAddress(lease.ipAddress().toString());
		return lease;
	}

	@Override
	public IpLease<? extends AbstractIp<?, ?>> maybeNewLease(NetworkDevice device, IpAddressPool<?, ?> pool) {
		if (StringUtils.isBlank(reserveAddress)) {
			return super.maybeNewLease(device, pool);
		}
		// The key is the client's UUID rather than the device's, so every device of this client
		// resolves to the same pool entry.
		IpLease<? extends AbstractIp<?, ?>> lease = leaseForUUID(pool, VIEW_SITE, getUuid());
		device.setIpAddress(lease.ipAddress().toString());
		return lease;
	}

	@Override
	public IpLease<?> addDeviceLease(NetworkDevice dev, IpAddressPool<?, ?> pool) {
		if (StringUtils.isBlank(getReserveAddress())) {
			return super.addDeviceLease(dev, pool);
		}
		// This only looks the lease up; it relies on an earlier newLease or maybeNewLease having
		// put it in the pool under the UUID.
		IpLease<? extends AbstractIp<?, ? extends AbstractIpRange<?, ?>>> reserved = pool.get(getUuid());
		if (reserved == null)
			throw new IllegalStateException("Expected IP to to be reserved.");
		return reserved;
	}

	@Override
	public IpLease<?> renewLease(NetworkDevice dev, IpAddressPool<?, ?> pool) {
		if (StringUtils.isBlank(reserveAddress)) {
			return super.renewLease(dev, pool);
		}
		// Renews the reserved address held by the client UUID for
		// NetworkService.DEFAULT_LEASE_LENGTH.
		return pool.renewLease(getReserveAddress(), getUuid(), VIEW_SITE, NetworkService.DEFAULT_LEASE_LENGTH);
	}

	@Override
	public Optional<IpLease<? extends AbstractIp<?, ?>>> getLease(NetworkDevice device, IpAddressPool<?, ?> pool) {
		if (StringUtils.isBlank(reserveAddress)) {
			return super.getLease(device, pool);
		}
		// Empty when the pool holds nothing under this client's UUID.
		return Optional.ofNullable(pool.get(getUuid()));
	}
}
