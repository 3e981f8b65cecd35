/*
 * Warns when any LAN address selected for VPN sharing reports down. Both actions work on the list
 * captured when the alert was built. One unshares each of those interfaces. The other tries to
 * bring each up and reports an error for the first failure only. Both redirect to the LAN page.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.ui.Feedback;
import com.jadaptive.api.ui.PageCache;
import com.jadaptive.api.ui.PageRedirect;
import com.jadaptive.plugins.alerts.Alert;
import com.jadaptive.plugins.alerts.AlertType;
import com.jadaptive.plugins.alerts.Monitor;
import com.mivarex.plugins.vpn.ui.LANPage;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ServerInterfaceMonitor implements Monitor {

	@Autowired
	private NetworkInterfaceService networkInterfaceService;

	@Autowired
	private PageCache pageCache;

	@Override
	public Optional<Alert> query() {
		// With fewer than two LAN addresses every one counts as selected, so a single down address
		// raises the alert.
		var disabledInterfaces = networkInterfaceService.allLANInterfaceAddresses().filter(nif -> networkInterfaceService.isServerLANInterface(nif.nativeName()) && !nif.isUp())
				.toList();
		if (disabledInterfaces.size() > 0) {
			return Optional.of(new Alert.Builder().type(AlertType.WARNING).resourceKey("alert.lanInterfaceDown")
					.icon("fa-network").dismission(Alert.Dismission.RESTART).bundle("lan")
					.action("action.lanInterfaceDown.unshare", "fa-ban", () -> {
						// The list captured at query time is used and is not re-read.
						disabledInterfaces
								.forEach(nif -> networkInterfaceService.setServerLANInterface(nif.nativeName(), false));
						Feedback.success("lan", "success.vpnAccessRemoved");
						throw new PageRedirect(pageCache.getPage(LANPage.class));
					}, "btn-danger").action("action.lanInterfaceDown.start", "fa-play", () -> {
						boolean err = false;
						for (var nif : disabledInterfaces) {
							nif.up();
							// Every interface is still tried, but err latches after the first
							// failure, so only that name gets an error message.
							if (!nif.isUp() && !err) {
								err = true;
								Feedback.error("lan", "error.couldNotStartInterface", nif.nativeName());
							}
						}
						// Success is reported only when every up() call left its interface up.
						if (!err) {
							Feedback.success("lan", "success.interfacesStarted");
						}
						throw new PageRedirect(pageCache.getPage(LANPage.class));
					}, "btn-success").build());
		} else
			return Optional.empty();
	}
}
