// Stand-in for the host platform's tenant.
package com.jadaptive.api.tenant;

public class Tenant {

	private final String hostname;

	public Tenant(String hostname) {
		this.hostname = hostname;
	}

	public String getHostname() {
		return hostname;
	}
}
