package com.mivarex.plugins.vpn;

import com.mivarex.vpn.drivers.lib.PlatformService;
import com.mivarex.vpn.drivers.lib.VpnAddress;

import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

/**
 * Ties the plugin to the VPN device layer.
 */
@Component
public class Driver {

	/**
	 * Interface names may hold at most 15 letters, digits, '_' and '-'.
	 */
	static final int MAX_IFACE = 15;

	@Bean
	public PlatformService<VpnAddress> platformService() {
		return new PlatformService<>();
	}

	public static String networkNameToIface(String name) {
		var iface = name.trim().replaceAll("[^A-Za-z0-9_-]", "-");
		return iface.length() > MAX_IFACE ? iface.substring(0, MAX_IFACE) : iface;
	}
}
