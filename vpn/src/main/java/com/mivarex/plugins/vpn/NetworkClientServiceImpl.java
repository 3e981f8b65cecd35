/*
 * Keeps network clients in the tenant's object database and looks them up by uuid or name. When
 * asked for the default client it takes whichever stored client the database returns first.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.db.SearchField;
import com.jadaptive.api.db.TenantAwareObjectDatabase;
import com.jadaptive.api.entity.ObjectNotFoundException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NetworkClientServiceImpl implements NetworkClientService {

	@Autowired
	private TenantAwareObjectDatabase<NetworkClient> clientDatabase;

	@Override
	public Iterable<NetworkClient> allObjects() {
		return clientDatabase.searchObjects(NetworkClient.class);
	}

	@Override
	public NetworkClient getObjectByUUID(String uuid) {
		return clientDatabase.get(uuid, NetworkClient.class);
	}

	@Override
	public void saveOrUpdate(NetworkClient obj) {
		clientDatabase.saveOrUpdate(obj);
	}

	@Override
	public void deleteObject(NetworkClient obj) {
		clientDatabase.delete(obj);
	}

	@Override
	public NetworkClient getByName(String name) {
		return clientDatabase.get(NetworkClient.class, SearchField.eq("name", name));
	}

	@Override
	public NetworkClient getDefaultClient() {
		// getOr with no search fields gives an Optional of one stored client. An empty database
		// raises ObjectNotFoundException rather than returning null.
		return clientDatabase.getOr(NetworkClient.class).orElseThrow(() -> new ObjectNotFoundException("No VPN client is set up."));
	}
}
