/*
 * Lists this server's LAN interfaces as table rows and lets an administrator switch each one
 * between shared and not shared with VPN clients. Each row has its own form whose hidden "shared"
 * field holds the opposite of the current state, so one button flips it. The POST handler passes
 * that value to NetworkInterfaceService, queues a feedback message and redirects back to the page.
 * Both the page and the handler assert administrator rights before doing anything else.
 */
package com.mivarex.plugins.vpn.ui;

import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.ui.AuthenticatedPage;
import com.jadaptive.api.ui.Feedback;
import com.jadaptive.api.ui.PageRedirect;
import com.mivarex.plugins.vpn.NetworkInterfaceService;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * This server's LAN interfaces and whether VPN clients may reach each; the page's own form shares
 * or unshares one.
 */
@Controller
public class LANPage extends AuthenticatedPage {

	@Autowired
	private NetworkInterfaceService networkInterfaceService;

	@Autowired
	private PermissionService permissionService;

	@Override
	public String getUri() {
		return "lan";
	}

	@Override
	protected void generateContent(Document document) throws IOException {
		permissionService.assertAdministrator();
		var rows = document.getElementById("lanInterfaces");
		networkInterfaceService.allLANInterfaceAddresses().forEach(nif -> {
			var shared = networkInterfaceService.isServerLANInterface(nif.nativeName());
			// The row id "lan-<name>" lets a row be found by its interface name.
			var row = rows.appendElement("tr").attr("id", "lan-" + nif.nativeName());
			row.appendElement("td").addClass("lan-name").text(nif.nativeName());
			row.appendElement("td").addClass("lan-state").attr("jad:i18n", nif.isUp() ? "state.up" : "state.down");
			row.appendElement("td").addClass("lan-shared").attr("jad:i18n", shared ? "shared.yes" : "shared.no");
			var form = row.appendElement("td").appendElement("form").attr("method", "post").attr("action", "/app/ui/lan");
			form.appendElement("input").attr("type", "hidden").attr("name", "iface").val(nif.nativeName());
			// Sends the inverse of the current state: a shared interface posts "false" to unshare
			// it, and an unshared one posts "true".
			form.appendElement("input").attr("type", "hidden").attr("name", "shared").val(String.valueOf(!shared));
			form.appendElement("button").attr("type", "submit").addClass(shared ? "btn btn-danger" : "btn btn-success")
					.attr("jad:i18n", shared ? "action.unshare" : "action.share");
		});
	}

	@PostMapping("/app/ui/lan")
	public void share(@RequestParam String iface, @RequestParam boolean shared) {
		permissionService.assertAdministrator();
		networkInterfaceService.setServerLANInterface(iface, shared);
		Feedback.success("lan", shared ? "success.vpnAccessAdded" : "success.vpnAccessRemoved");
		// The redirect is raised as an exception, so nothing after it runs and the browser is sent
		// back to this page.
		throw new PageRedirect(this);
	}
}
