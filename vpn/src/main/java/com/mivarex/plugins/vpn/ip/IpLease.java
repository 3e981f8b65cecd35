package com.mivarex.plugins.vpn.ip;

import com.github.jgonian.ipmath.AbstractIp;

import java.time.Instant;

/**
 * An address of a pool held by a uuid (a device, or a site client) under a view until expires.
 */
public record IpLease<I extends AbstractIp<?, ?>>(I ipAddress, String uuid, String view, Instant expires) {
}
