/*
 * Raises a warning alert whose argument is the count of configured networks that
 * NetworkStateService reports as inactive. The alert's action checks every network again when
 * clicked. It starts inactive networks that are enabled, and it enables and saves those that are
 * disabled. It reports success for each one and then redirects to the networks table.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.ui.Feedback;
import com.jadaptive.api.ui.TableRedirect;
import com.jadaptive.plugins.alerts.Alert;
import com.jadaptive.plugins.alerts.AlertType;
import com.jadaptive.plugins.alerts.Monitor;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NetworkMonitor implements Monitor {

	@Autowired
	private NetworkStateService networkStateService;

	@Autowired
	private NetworkService networkService;

	@Override
	public Optional<Alert> query() {
		var inactive = new AtomicInteger();
		networkService.allObjects().forEach(nif -> {
			if (!networkStateService.isActive(nif)) {
				inactive.incrementAndGet();
			}
		});
		if (inactive.get() > 0) {
			return Optional.of(new Alert.Builder().type(AlertType.WARNING)
					.resourceKey("alert.interfaceDown")
					.icon("fa-network")
					.contentArguments(String.valueOf(inactive.get()))
				.dismission(Alert.Dismission.RESTART)
					.bundle("networks")
					.action("action.interfaceDown.start", "fa-play", () -> {
						// State is re-read at click time rather than reused from when the alert
						// was built.
						for (var nif : networkService.allObjects()) {
							if (!networkStateService.isActive(nif)) {
								if (nif.isEnabled()) {
									networkService.startNetwork(nif);
								} else {
									// Disabled networks are not started here; they are only marked
									// enabled and saved through saveOrUpdate.
									nif.setEnabled(true);
									networkService.saveOrUpdate(nif);
								}
								Feedback.success("networks", "success.networkStarted", nif.getName());
							}
						}
						throw new TableRedirect("networks");
					}, "btn-success").build());
		} else
			return Optional.empty();
	}
}
