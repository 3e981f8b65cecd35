/*
 * Decides which host LAN interfaces are shared with the VPN, using a singleton VPNConfiguration
 * that holds an "all interfaces" flag and an explicit set of native names.
 * allLANInterfaceAddresses is the common source: platform addresses minus loopback and minus
 * addresses owned by VPN adapters. The selection check, the toggle, the address listing and the
 * monitors all filter that stream. The configuration is read again on each call, and it is saved
 * only when a toggle changes the effective selection.
 */
package com.mivarex.plugins.vpn;

import com.github.jgonian.ipmath.Ipv4;
import com.github.jgonian.ipmath.Ipv6;
import com.jadaptive.api.db.SearchField;
import com.jadaptive.api.db.SingletonObjectDatabase;
import com.jadaptive.api.db.TenantAwareObjectDatabase;
import com.mivarex.plugins.vpn.ip.IpUtils;
import com.mivarex.vpn.drivers.lib.PlatformService;
import com.mivarex.vpn.drivers.lib.VpnAdapter;
import com.mivarex.vpn.drivers.lib.VpnAddress;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NetworkInterfaceServiceImpl implements NetworkInterfaceService {

	private static Logger LOG = LoggerFactory.getLogger(NetworkInterfaceServiceImpl.class);

	@Autowired
	private TenantAwareObjectDatabase<Network> networkDatabase;

	@Autowired
	private PlatformService<? extends VpnAddress> platformService;

	@Autowired
	private SingletonObjectDatabase<VPNConfiguration> config;

	@Override
	public boolean isServerLANInterface(String name) {
		var vpnConfig = config.getObject(VPNConfiguration.class);
		if (vpnConfig.isAllServerLANInterfaces())
			return true;
		// With fewer than two LAN addresses every name counts as selected, whatever the
		// configuration says.
		if (allLANInterfaceAddresses().count() < 2)
			return true;
		return vpnConfig.getServerLANInterfaces().contains(name);
	}

	@Override
	public List<NetworkInterface> enabledNetworkInterfaces() {
		var vpnConfig = config.getObject(VPNConfiguration.class);
		// Keeps addresses whose native name is selected, or all of them when the flag is set, and
		// drops those with no Java NetworkInterface.
		return allLANInterfaceAddresses()
				.filter(addr -> vpnConfig.isAllServerLANInterfaces()
						|| vpnConfig.getServerLANInterfaces().contains(addr.nativeName()))
				.map(addr -> addr.networkInterface().orElse(null)).filter(ni -> ni != null).toList();
	}

	@Override
	public void setServerLANInterface(String name, boolean selected) {
		// The call does nothing when the effective state already matches, so the single-address
		// rule above also applies here.
		if (isServerLANInterface(name) != selected) {
			var vpnConfig = config.getObject(VPNConfiguration.class);
			if (vpnConfig.isAllServerLANInterfaces()) {
				if (!selected) {
					// Deselecting one interface while "all" is on expands the flag into an
					// explicit list; for LAN names eth0, eth1 and eth2, deselecting eth1 saves
					// {eth0, eth2} with the flag cleared.
					var newifaces = new LinkedHashSet<>(
							allLANInterfaceAddresses().map(VpnAddress::nativeName).toList());
					newifaces.remove(name);
					vpnConfig.setServerLANInterfaces(newifaces);
					vpnConfig.setAllServerLANInterfaces(false);
				}
			} else {
				var newifaces = new LinkedHashSet<>(vpnConfig.getServerLANInterfaces());
				if (selected) {
					newifaces.add(name);
				} else {
					newifaces.remove(name);
				}
				vpnConfig.setServerLANInterfaces(newifaces);
				// This compares counts, not names: once the set size equals the LAN address count,
				// the set collapses back to the flag with an empty list.
				if (allLANInterfaceAddresses().count() == vpnConfig.getServerLANInterfaces().size()) {
					vpnConfig.setAllServerLANInterfaces(true);
					vpnConfig.setServerLANInterfaces(Collections.emptyList());
				}
			}
			config.saveObject(vpnConfig);
		}
	}

	@Override
	public NetworkInterface getBestLocalNic() {
		// Returns the first up, non-loopback interface in JDK enumeration order that has an
		// address which is not wildcard, link-local or loopback. Interfaces already used by a
		// Network record are skipped, matched by platform interface name or else native name.
		// Returns null if nothing qualifies or anything throws.
		try {
			var nifEn = NetworkInterface.getNetworkInterfaces();
			while (nifEn.hasMoreElements()) {
				var nif = nifEn.nextElement();
				var ifaceOr = platformService.nativeNameToInterfaceName(nif.getName());
				if (networkDatabase.getOr(Network.class, SearchField.eq("iface", ifaceOr.orElse(nif.getName())))
						.isPresent())
					continue;
				if (!nif.isLoopback() && nif.isUp()) {
					for (var addr : nif.getInterfaceAddresses()) {
						var ipAddr = addr.getAddress();
						if (!ipAddr.isAnyLocalAddress() && !ipAddr.isLinkLocalAddress()
								&& !ipAddr.isLoopbackAddress()) {
							return nif;
						}
					}
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public List<String> getBestLocalAddresses() {
		var addrList = new ArrayList<String>();
		try {
			allLANInterfaceAddresses().forEach(vpnaddr -> vpnaddr.networkInterface().ifPresent(nif -> {
				for (var addr : nif.getInterfaceAddresses()) {
					var ipAddr = addr.getAddress();
					if (!ipAddr.isAnyLocalAddress() && !ipAddr.isLinkLocalAddress() && !ipAddr.isLoopbackAddress()) {
						var pref = addr.getNetworkPrefixLength();
						String str;

						try {
							// IPv4 parsing is tried first, then IPv6 with any scope suffix
							// removed; an address that neither accepts is logged and skipped.
							str = Ipv4.of(ipAddr.getHostAddress()).lowerBoundForPrefix(pref).toString();
						} catch (Exception e1) {
							try {
								str = Ipv6.of(IpUtils.removeInterfaceIfPresent(ipAddr.getHostAddress()))
										.lowerBoundForPrefix(pref).toString();
							} catch (Exception e2) {
								LOG.warn("Failed to parse {} as any kind IP address.", ipAddr.getHostAddress());
								continue;
							}

						}
						addrList.add(str + "/" + pref);
					}
				}
			}));
		} catch (Exception e) {
			LOG.error("Failed in getBestLocalAddress", e);
		}
		return addrList;
	}

	@Override
	public Stream<? extends VpnAddress> allLANInterfaceAddresses() {
		// Addresses of VPN adapters are excluded by equality on VpnAddress, so the VPN's own
		// interfaces never show up as LAN.
		var adapters = platformService.adapters().stream().map(VpnAdapter::address).toList();
		return platformService.addresses().stream().filter(a -> !a.isLoopback()).filter(a -> !adapters.contains(a));
	}
}
