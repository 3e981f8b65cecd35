/*
 * Supplies a user-scoped monitor whose query always returns a download alert that can never be
 * dismissed. Its download action sends the user to DownloadPage.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.ui.PageCache;
import com.jadaptive.api.ui.PageRedirect;
import com.jadaptive.plugins.alerts.Alert;
import com.jadaptive.plugins.alerts.AlertType;
import com.jadaptive.plugins.alerts.Monitor;
import com.mivarex.plugins.vpn.ui.DownloadPage;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VPNClientDownload implements Monitor {

	@Autowired
	private PageCache pageCache;
	
	@Override
	public Scope scope() {
		return Scope.USER;
	}

	@Override
	public Optional<Alert> query() {
		
		return Optional.of(
				new Alert.Builder().
				type(AlertType.DOWNLOAD).
				resourceKey("alert.downloadVpnClient").
				dismission(Alert.Dismission.NEVER).
				bundle("networks").
				action("action.download", "fa-download", () -> { throw new PageRedirect(pageCache.getPage(DownloadPage.class)); }, "btn-success").
				build());
	}

}
