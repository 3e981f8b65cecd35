package com.mivarex.plugins.vpn;

/**
 * What a VPN client says about itself when it asks for a device.
 */
public record ClientIdentifier(NetworkClient client, OperatingSystem os, String name, String publicKey, String instance) {
}
