/*
 * Stored record of one VPN peer, tied to the client whose network it joins and to the owning user.
 * aquireDevice writes most fields from the connecting client. The lease code writes ipAddress, and
 * deauthorize clears authorized.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.repository.NamedUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.TableView;
import com.jadaptive.api.user.User;

import java.util.Date;

/**
 * A peer of a network: one VPN client installation of a user, with its key and leased address.
 */
@ObjectDefinition(resourceKey = NetworkDevice.RESOURCE_KEY, creatable = false)
@TableView(defaultColumns = { "name", "user", "ipAddress", "os" })
public class NetworkDevice extends NamedUUIDEntity {

	private static final long serialVersionUID = 1L;

	public static final String RESOURCE_KEY = "networkDevice";

	// The client's network decides which running VPN, pool and configuration the device belongs
	// to. Every service dereferences it, so it must be set before saving.
	@ObjectField(type = FieldType.OBJECT_REFERENCE, readOnly = true)
	private NetworkClient client;

	// aquireDevice refuses a known key whose device belongs to a different user, and
	// listDevicesForUser searches on this field.
	@ObjectField(type = FieldType.OBJECT_REFERENCE, references = User.RESOURCE_KEY, readOnly = true)
	private User user;

	// Copied from the ClientIdentifier on each acquire, as name and instance are.
	@ObjectField(type = FieldType.ENUM, readOnly = true)
	private OperatingSystem os;

	@ObjectField(type = FieldType.TEXT, readOnly = true)
	private String instance;

	// WireGuard peer key and lookup key for getDeviceByPublicKey. When a DEVICE_PER_USER device
	// gets a new key, the peer under the old key is removed first.
	@ObjectField(type = FieldType.TEXT, readOnly = true)
	private String publicKey;

	/**
	 * Only when the server made the key pair, so that a download can carry it.
	 */
	@ObjectField(type = FieldType.TEXT, hidden = true)
	private String privateKey;

	// The last leased address. renewLease takes it back when the network starts, and
	// generateConfiguration uses it when the network is not running or has no lease.
	@ObjectField(type = FieldType.TEXT, readOnly = true)
	private String ipAddress;

	/**
	 * Changes whenever the device's configuration does; clients send back the one they hold.
	 */
	@ObjectField(type = FieldType.TEXT, hidden = true)
	private String serial;

	@ObjectField(type = FieldType.INTEGER, readOnly = true)
	private int agentPort;

	// Only authorized devices are added as peers by startNetwork. deauthorize sets it false and
	// aquireDevice sets it true again.
	@ObjectField(type = FieldType.BOOL, defaultValue = "true")
	private boolean authorized = true;

	// Initialised to the moment the object is constructed.
	@ObjectField(type = FieldType.TIMESTAMP, readOnly = true)
	private Date created = new Date();

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public NetworkClient getClient() {
		return client;
	}

	public void setClient(NetworkClient client) {
		this.client = client;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public OperatingSystem getOs() {
		return os;
	}

	public void setOs(OperatingSystem os) {
		this.os = os;
	}

	public String getInstance() {
		return instance;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public int getAgentPort() {
		return agentPort;
	}

	public void setAgentPort(int agentPort) {
		this.agentPort = agentPort;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}
}
