/*
 * Stored definition of one VPN network: its interface name, its address pool given either as a
 * CIDR or as a start and end address, the UDP port it binds, its key pair, and the external
 * address and port that device configurations point peers at. At application startup
 * NetworkServiceImpl starts each enabled network, building its pool and interface from these
 * fields. NetworkDeviceServiceImpl writes the public key and endpoint into every device
 * configuration.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.repository.NamedUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.TableView;

/**
 * One WireGuard server interface with its address pool. The setup wizard creates it.
 */
@ObjectDefinition(resourceKey = Network.RESOURCE_KEY, bundle = Network.RESOURCE_KEY, defaultColumn = "name")
@TableView(defaultColumns = { "name", "iface", "bindPort", "externalAddress", "externalPort", "enabled" })
public class Network extends NamedUUIDEntity {

	private static final long serialVersionUID = 2071416839409658203L;

	public static final String RESOURCE_KEY = "networks";

	// The VPN interface name that startNetwork opens. GlobalVPNServiceImpl refuses a new network
	// name whose derived interface name equals this one.
	@ObjectField(type = FieldType.TEXT, readOnly = true)
	private String iface;

	// Chooses whether the pool comes from cidr or from rangeStart and rangeEnd; the pool string
	// itself is built by IpUtils.range(network).
	@ObjectField(type = FieldType.ENUM, defaultValue = "CIDR")
	private PoolType poolType = PoolType.CIDR;

	@ObjectField(type = FieldType.TEXT)
	private String cidr;

	@ObjectField(type = FieldType.TEXT)
	private String rangeStart;

	@ObjectField(type = FieldType.TEXT)
	private String rangeEnd;

	// The port the interface binds. reservePort skips every port a stored network holds, and
	// byPort finds the network by this value.
	@ObjectField(type = FieldType.INTEGER)
	private int bindPort;

	// Hidden from the UI. The public half goes to peers through generateConfiguration.
	@ObjectField(type = FieldType.TEXT, hidden = true)
	private String privateKey;

	@ObjectField(type = FieldType.TEXT, readOnly = true)
	private String publicKey;

	// Only enabled networks are started by onApplicationStartup; a disabled network is never
	// brought up at startup.
	@ObjectField(type = FieldType.BOOL, defaultValue = "true")
	private boolean enabled = true;

	// The host written into device configurations as the Endpoint. When blank, the last web host
	// name is used, and an IPv6 literal is bracketed.
	@ObjectField(type = FieldType.TEXT)
	private String externalAddress;

	// The Endpoint port in device configurations, kept apart from bindPort.
	@ObjectField(type = FieldType.INTEGER)
	private int externalPort;

	// Returns the same key used for the object definition and its bundle.
	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public String getIface() {
		return iface;
	}

	public void setIface(String iface) {
		this.iface = iface;
	}

	public PoolType getPoolType() {
		return poolType;
	}

	public void setPoolType(PoolType poolType) {
		this.poolType = poolType;
	}

	public String getCidr() {
		return cidr;
	}

	public void setCidr(String cidr) {
		this.cidr = cidr;
	}

	public String getRangeStart() {
		return rangeStart;
	}

	public void setRangeStart(String rangeStart) {
		this.rangeStart = rangeStart;
	}

	public String getRangeEnd() {
		return rangeEnd;
	}

	public void setRangeEnd(String rangeEnd) {
		this.rangeEnd = rangeEnd;
	}

	public int getBindPort() {
		return bindPort;
	}

	public void setBindPort(int bindPort) {
		this.bindPort = bindPort;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getExternalAddress() {
		return externalAddress;
	}

	public void setExternalAddress(String externalAddress) {
		this.externalAddress = externalAddress;
	}

	public int getExternalPort() {
		return externalPort;
	}

	public void setExternalPort(int externalPort) {
		this.externalPort = externalPort;
	}
}
