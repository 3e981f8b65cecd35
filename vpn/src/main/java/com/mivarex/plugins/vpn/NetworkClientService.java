package com.mivarex.plugins.vpn;

import com.jadaptive.api.entity.AbstractUUIDObjectService;

public interface NetworkClientService extends AbstractUUIDObjectService<NetworkClient> {

	NetworkClient getByName(String name);

	/**
	 * The client a VPN client uses when it names none: the first one made.
	 */
	NetworkClient getDefaultClient();
}
