package com.mivarex.plugins.vpn.ui;

import com.jadaptive.api.ui.AuthenticatedPage;
import com.mivarex.plugins.vpn.NetworkClientService;
import com.mivarex.plugins.vpn.WireGuardNetworkClient;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.jsoup.nodes.Document;
import org.pf4j.Extension;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Where a signed-in user gets a VPN client: the client types to choose in the VPN client, and a
 * configuration file for each WireGuard client.
 */
@Extension
public class DownloadPage extends AuthenticatedPage {

	@Autowired
	private NetworkClientService networkClientService;

	@Override
	public String getUri() {
		return "vpn-download";
	}

	@Override
	protected void generateContent(Document document) throws IOException {
		// The page template must hold an element with id vpnClients; every item is appended to it.
		var list = document.getElementById("vpnClients");
		for (var client : networkClientService.allObjects()) {
			var item = list.appendElement("li").addClass("vpn-client");
			item.appendElement("span").text(client.getName());
			if (client instanceof WireGuardNetworkClient wg) {
				var filename = wg.getFilenamePattern().replace("%u", getCurrentUser().getUsername());
				item.appendText(" ");
				item.appendElement("a").addClass("wireguard-config")
						.attr("href", "/get-vpn/" + encode(client.getName()) + "/" + encode(filename)).text(filename);
			}
		}
	}

	/**
	 * URLEncoder does form encoding, turning a space into "+" and a literal "+" into "%2B", so the
	 * replace rewrites only spaces. For example, "DL WG" becomes "DL%20WG", as a path segment
	 * needs.
	 */
	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
