/*
 * Lists the two pool kinds, CIDR and RANGE.
 */
package com.mivarex.plugins.vpn;

public enum PoolType {
    CIDR,
    RANGE;
}
