package com.mivarex.plugins.vpn.ip;

import com.github.jgonian.ipmath.AbstractIpRange;
import com.github.jgonian.ipmath.Ipv4Range;
import com.github.jgonian.ipmath.Ipv6Range;
import com.mivarex.plugins.vpn.Network;
import com.mivarex.plugins.vpn.PoolType;

public class IpUtils {

	/**
	 * Drops the "%scope" suffix that IPv6 address text may carry.
	 */
	public static String removeInterfaceIfPresent(String address) {
		int idx = address.indexOf('%');
		return idx == -1 ? address : address.substring(0, idx);
	}

	/**
	 * A CIDR ("172.16.0.0/16") or a range ("172.16.0.1-172.16.0.9"), IPv4 or IPv6.
	 */
	public static AbstractIpRange<?, ?> parseRange(String spec) {
		return spec.contains(":") ? Ipv6Range.parse(spec) : Ipv4Range.parse(spec);
	}

	/**
	 * The address pool of a network as parseRange takes it.
	 */
	public static String range(Network network) {
		return PoolType.RANGE.equals(network.getPoolType()) ? network.getRangeStart() + "-" + network.getRangeEnd()
				: network.getCidr();
	}

	/**
	 * An IPv4 range never overlaps an IPv6 one.
	 */
	public static boolean overlaps(String spec1, String spec2) {
		var r1 = parseRange(spec1);
		var r2 = parseRange(spec2);
		if (r1 instanceof Ipv4Range a && r2 instanceof Ipv4Range b)
			return a.overlaps(b);
		if (r1 instanceof Ipv6Range a && r2 instanceof Ipv6Range b)
			return a.overlaps(b);
		return false;
	}
}
