package com.mivarex.plugins.vpn.ip;

import com.github.jgonian.ipmath.AbstractIp;
import com.github.jgonian.ipmath.AbstractIpRange;
import com.github.jgonian.ipmath.Ipv4;
import com.github.jgonian.ipmath.Ipv4Range;
import com.github.jgonian.ipmath.Ipv6;
import com.github.jgonian.ipmath.Ipv6Range;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The addresses of one running network, leased by uuid (a device, or a site client for its reserved
 * address). The first usable address is the server's and is never leased. Leases live in memory and
 * are taken again from the stored devices when the network starts.
 */
public class IpAddressPool<C extends AbstractIp<C, R>, R extends AbstractIpRange<C, R>> {

	private final R range;
	private final C first;
	private final C last;
	private final Function<String, C> parser;
	private final Map<String, IpLease<C>> byUuid = new HashMap<>();
	private final Map<C, IpLease<C>> byAddress = new HashMap<>();

	public static IpAddressPool<?, ?> of(String spec) {
		boolean cidr = spec.contains("/");
		return spec.contains(":") ? new IpAddressPool<>(Ipv6Range.parse(spec), Ipv6::of, cidr)
				: new IpAddressPool<>(Ipv4Range.parse(spec), Ipv4::of, cidr);
	}

	IpAddressPool(R range, Function<String, C> parser, boolean cidr) {
		this.range = range;
		this.parser = parser;
		// A CIDR's first address names the network and an IPv4 CIDR's last is its broadcast.
		first = cidr && range.start().hasNext() ? range.start().next() : range.start();
		last = cidr && range.end() instanceof Ipv4 && range.end().hasPrevious() ? range.end().previous() : range.end();
		if (first.compareTo(last) > 0)
			throw new IllegalArgumentException(range + " holds no usable address.");
	}

	public C serverAddress() {
		return first;
	}

	/**
	 * The prefix length of the smallest CIDR that holds the pool.
	 */
	public int prefix() {
		return range.start().getCommonPrefixLength(range.end());
	}

	/**
	 * The live lease held by uuid, or null.
	 */
	public synchronized IpLease<C> get(String uuid) {
		return live(byUuid.get(uuid));
	}

	/**
	 * Extends the live lease of uuid, else leases the lowest free address.
	 */
	public synchronized IpLease<C> lease(String uuid, String view, Duration length) {
		var held = get(uuid);
		if (held != null)
			return put(held.ipAddress(), uuid, view, length);
		for (var ip = first; ip.compareTo(last) < 0;) {
			ip = ip.next();
			if (live(byAddress.get(ip)) == null)
				return put(ip, uuid, view, length);
		}
		throw new IllegalStateException("No free address left in " + range + ".");
	}

	/**
	 * Takes or extends the given address for uuid.
	 */
	public synchronized IpLease<C> renewLease(String address, String uuid, String view, Duration length) {
		var ip = parser.apply(address);
		if (ip.compareTo(first) <= 0 || ip.compareTo(last) > 0)
			throw new IllegalArgumentException(address + " is not a client address of " + range + ".");
		var holder = live(byAddress.get(ip));
		if (holder != null && !holder.uuid().equals(uuid))
			throw new IllegalStateException(address + " is leased to another.");
		return put(ip, uuid, view, length);
	}

	public synchronized void release(String uuid) {
		var lease = byUuid.remove(uuid);
		if (lease != null)
			byAddress.remove(lease.ipAddress(), lease);
	}

	private IpLease<C> put(C ip, String uuid, String view, Duration length) {
		release(uuid);
		var lease = new IpLease<>(ip, uuid, view, Instant.now().plus(length));
		byUuid.put(uuid, lease);
		var expired = byAddress.put(ip, lease);
		if (expired != null)
			byUuid.remove(expired.uuid(), expired);
		return lease;
	}

	private IpLease<C> live(IpLease<C> lease) {
		return lease == null || lease.expires().isBefore(Instant.now()) ? null : lease;
	}
}
