// Stand-in for the host platform's tenant.
package com.jadaptive.api.tenant;

public class Tenant {

	private final String name;
	private final String hostname;

	public Tenant(String name, String hostname) {
		this.name = name;
		this.hostname = hostname;
	}

	public String getName() {
		return name;
	}

	public String getHostname() {
		return hostname;
	}
}
