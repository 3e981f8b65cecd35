/*
 * Defines an ephemeral network client type with one device per user, authenticated by HTTP basic
 * auth. It adds a "wireguardView" holding a read-only filename pattern, which defaults to
 * "%u.wg.conf".
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.ObjectView;
import com.jadaptive.api.template.ObjectViewDefinition;

import java.util.Arrays;
import java.util.List;

@ObjectDefinition(resourceKey = WireGuardNetworkClient.RESOURCE_KEY, bundle = "networkClients")
@ObjectViewDefinition(value = "wireguardClient", weight = 0)
public final class WireGuardNetworkClient extends NetworkClient {

	/**
	 * Built once and returned by every getAuthMethods call, so all instances share this one
	 * fixed-size list.
	 */
	private static final List<AuthMethod> AUTH_METHODS = Arrays.asList(AuthMethod.HTTP_BASIC);

	private static final long serialVersionUID = 5905082597228362004L;

	public final static String RESOURCE_KEY = "wireguardClient";
	public final static String WIREGUARD_VIEW = "wireguardView";

	/**
	 * Read-only in the form only; the setter below can still change it in code.
	 */
	@ObjectField(type = FieldType.TEXT, readOnly = true, defaultValue = "%u.wg.conf")
	@ObjectView(WIREGUARD_VIEW)
	private String filenamePattern = "%u.wg.conf";

	public WireGuardNetworkClient() {
	}

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	@Override
	public Longevity getLongevity() {
		return Longevity.EPHEMERAL;
	}

	@Override
	public Multiplicity getMultiplicity() {
		return Multiplicity.DEVICE_PER_USER;
	}

	@Override
	public List<AuthMethod> getAuthMethods() {
		return AUTH_METHODS;
	}

	public String getFilenamePattern() {
		return filenamePattern;
	}

	public void setFilenamePattern(String filenamePattern) {
		this.filenamePattern = filenamePattern;
	}
}
