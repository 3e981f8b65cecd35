package com.mivarex.plugins.vpn;

import com.jadaptive.api.db.SingletonObjectDatabase;
import com.jadaptive.api.servlet.Request;

import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The address this server's web pages are reached at: the host name of the current request,
 * remembered in the VPN configuration for calls made outside a request.
 */
@Component
public class WebIp {

	@Autowired
	private SingletonObjectDatabase<VPNConfiguration> config;

	public Optional<String> getWebIpOr() {
		var vpnConfig = config.getObject(VPNConfiguration.class);
		var request = Request.get();
		if (request != null && StringUtils.isNotBlank(request.getServerName())
				&& !Objects.equals(request.getServerName(), vpnConfig.getLastWebIp())) {
			vpnConfig.setLastWebIp(request.getServerName());
			config.saveObject(vpnConfig);
		}
		return Optional.ofNullable(StringUtils.defaultIfBlank(vpnConfig.getLastWebIp(), null));
	}
}
