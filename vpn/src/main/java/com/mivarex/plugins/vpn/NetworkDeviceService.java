package com.mivarex.plugins.vpn;

import com.jadaptive.api.entity.AbstractUUIDObjectService;
import com.jadaptive.api.user.User;

import java.util.Optional;

public interface NetworkDeviceService extends AbstractUUIDObjectService<NetworkDevice> {

	/**
	 * @throws com.jadaptive.api.entity.ObjectNotFoundException for an unknown key
	 */
	NetworkDevice getDeviceByPublicKey(String publicKey);

	/**
	 * The device for this key (or the user's one of a device-per-user client), authorized, with a
	 * lease from its running network's pool and a peer on its VPN. The private key is kept only
	 * when the server made the pair.
	 */
	NetworkDevice aquireDevice(ClientIdentifier identifier, User user, Optional<String> privateKey);

	/**
	 * WireGuard text for the device; withSerial adds the serial for clients that ask for changes.
	 */
	String generateConfiguration(NetworkDevice device, boolean withSerial);

	Iterable<NetworkDevice> listDevicesForUser(User user);
}
