/*
 * Integration tests of network administration through a TestHost signed in as admin. They cover
 * the setup wizard, bringing networks up and down, the interfaces-down alert and its action, the
 * LAN sharing page, the client download alert and page, the status script and the settings pages.
 * The host is shared by all tests, so networks saved by one test stay visible to the others; this
 * is why alert counts are compared with a value read earlier.
 */
package com.mivarex.plugins.vpn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.jsoup.Jsoup;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import stubs.TestHost;

class NetworkJobsTest {

	static TestHost h;

	@BeforeAll
	static void boot() throws Exception {
		h = new TestHost("vpn");
	}

	@AfterAll
	static void stop() {
		h.close();
	}

	static JsonNode save(String key, String json) throws Exception {
		return new ObjectMapper().readTree(h.post("/app/api/objects/" + key, json).body());
	}

	static JsonNode network(String name) throws Exception {
		for (var n : new ObjectMapper().readTree(h.get("/app/api/objects/networks").body()))
			if (n.get("name").asText().equals(name))
				return n;
		return null;
	}

	static int down() throws Exception {
		// The dashboard's interfaces-down alert carries its count in jad:arg0; when the alert is
		// absent the count is 0.
		var a = Jsoup.parse(h.get("/app/ui/dashboard").body()).selectFirst("[jad:i18n=alert.interfaceDown]");
		return a == null ? 0 : Integer.parseInt(a.attr("jad:arg0"));
	}

	static String step(String json) throws Exception {
		return h.post("/app/api/wizards/setup", json).body();
	}

	@Test
	void networkSetupWizard() throws Exception {
		h.logon("admin", "admin");
		save("networks", "{\"name\":\"Taken\",\"iface\":\"Taken\",\"cidr\":\"10.50.0.0/16\"}");
		h.get("/app/ui/wizards/setup");
		assertTrue(step("{\"resourceKey\":\"networkSetup\",\"name\":\"taken\",\"cidr\":\"10.51.0.0/24\"}").contains("already exists"));
		assertTrue(step("{\"resourceKey\":\"networkSetup\",\"name\":\"Wiz Net\",\"cidr\":\"10.50.8.0/24\"}").contains("overlaps"));
		assertTrue(step("{\"resourceKey\":\"networkSetup\",\"name\":\"Wiz Net\",\"cidr\":\"10.60.0.0/24\"}").contains("\"success\":true"));
		// The placeholder is the port the wizard proposes. Posting 0 leaves it in force, so the
		// review, bindPort and externalPort all show that port.
		var port = Jsoup.parse(h.get("/app/ui/wizards/setup").body()).getElementById("externalPort").attr("placeholder");
		step("{\"resourceKey\":\"externalAccess\",\"externalAddress\":\"vpn.test\",\"externalPort\":0}");
		var review = Jsoup.parse(h.get("/app/ui/wizards/setup").body());
		// A CIDR pool has no range start, so that summary row is absent.
		assertTrue(review.getElementsByClass("summary-row-rangeStart").isEmpty());
		assertEquals(port, review.getElementById("summary-value-externalPort").text());
		assertTrue(h.post("/app/api/wizards/setup/finish", "").body().contains("\"success\":true"));
		var net = network("Wiz Net");
		// The interface name is the network name with the space turned into a hyphen.
		assertEquals("Wiz-Net", net.get("iface").asText());
		assertEquals(port, net.get("bindPort").asText());
		assertEquals(port, net.get("externalPort").asText());
		assertTrue(net.get("enabled").asBoolean() && !net.get("publicKey").asText().isBlank());
	}

	@Test
	void upAndDown() throws Exception {
		h.logon("admin", "admin");
		save("networks", "{\"name\":\"Up Net\",\"iface\":\"UpNet\",\"cidr\":\"10.70.0.0/24\",\"enabled\":false}");
		var before = down();
		// The network was saved disabled, so bringing it up lowers the down count by one and
		// taking it down restores it.
		assertEquals(200, h.post("/app/api/vpn/Up%20Net/up", "").status());
		assertEquals(before - 1, down());
		assertTrue(network("Up Net").get("enabled").asBoolean());
		h.post("/app/api/vpn/Up%20Net/down", "");
		assertEquals(before, down());
		assertFalse(network("Up Net").get("enabled").asBoolean());
	}

	@Test
	void networksDownAlert() throws Exception {
		h.logon("admin", "admin");
		save("networks", "{\"name\":\"Mon A\",\"iface\":\"MonA\",\"cidr\":\"10.71.0.0/24\"}");
		save("networks", "{\"name\":\"Mon B\",\"iface\":\"MonB\",\"cidr\":\"10.72.0.0/24\",\"enabled\":false}");
		int disabled = 0;
		for (var n : new ObjectMapper().readTree(h.get("/app/api/objects/networks").body()))
			disabled += n.get("enabled").asBoolean() ? 0 : 1;
		// The alert action enables disabled networks (Mon B here) and redirects to the networks
		// search. The count read afterwards must equal the number of networks disabled before the
		// action.
		var r = h.post("/app/api/alerts/alert.interfaceDown/action.interfaceDown.start", "");
		assertTrue(r.location().endsWith("/app/ui/search/networks"));
		assertTrue(network("Mon B").get("enabled").asBoolean());
		assertEquals(disabled, down());
	}

	@Test
	void lanInterfaces() throws Exception {
		h.logon("admin", "admin");
		var lan = new ArrayList<String>();
		var anyDown = false;
		// Every non-loopback interface counts as LAN; anyDown records whether the dashboard should
		// show the LAN-down alert.
		for (var nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
			if (!nif.isLoopback()) {
				lan.add(nif.getName());
				anyDown |= !nif.isUp();
			}
		var page = Jsoup.parse(h.get("/app/ui/lan").body());
		for (var n : lan)
			assertEquals("Yes", page.getElementById("lan-" + n).selectFirst(".lan-shared").text());
		// Unsharing the first interface answers 302. Its row then reads No, except when it is the
		// only LAN interface, where it stays Yes.
		assertEquals(302, h.postForm("/app/ui/lan", Map.of("iface", lan.get(0), "shared", "false")).status());
		page = Jsoup.parse(h.get("/app/ui/lan").body());
		assertEquals(lan.size() > 1 ? "No" : "Yes", page.getElementById("lan-" + lan.get(0)).selectFirst(".lan-shared").text());
		// Shares the interface again, restoring the all-shared state the first check expects.
		h.postForm("/app/ui/lan", Map.of("iface", lan.get(0), "shared", "true"));
		assertEquals(anyDown, h.get("/app/ui/dashboard").body().contains("alert.lanInterfaceDown"));
	}

	@Test
	void clientDownload() throws Exception {
		h.logon("admin", "admin");
		save("networks", "{\"name\":\"DL Net\",\"iface\":\"DLNet\",\"cidr\":\"10.80.0.0/24\"}");
		save("wireguardClient", "{\"name\":\"DL WG\",\"network\":\"" + network("DL Net").get("uuid").asText() + "\"}");
		save("user", "{\"username\":\"carol\",\"name\":\"Carol\",\"email\":\"carol@example.org\",\"password\":\"pw\"}");
		h.logon("carol", "pw");
		var r = h.post("/app/api/alerts/alert.downloadVpnClient/action.download", "");
		assertTrue(r.location().endsWith("/app/ui/vpn-download"));
		// The file name is carol's username put into the client's pattern, and the space in "DL
		// WG" is encoded as %20.
		assertTrue(h.get("/app/ui/vpn-download").body().contains("href=\"/get-vpn/DL%20WG/carol.wg.conf\""));
	}

	@Test
	void statusSwitchScript() throws Exception {
		h.logon("admin", "admin");
		// The networks search page loads vpn.js, which calls the /app/api/vpn/ endpoints.
		assertTrue(h.get("/app/ui/search/networks").body().contains("src=\"/app/content/js/vpn.js\""));
		assertTrue(h.get("/app/content/js/vpn.js").body().contains("'/app/api/vpn/'"));
	}

	@Test
	void settingsAndObjects() throws Exception {
		h.logon("admin", "admin");
		assertTrue(h.get("/app/api/products").body().contains("\"NODAL-VPN\""));
		for (var path : new String[] { "config/vpnConfiguration", "search/script", "search/vPNAuthenticationPolicy" })
			assertEquals(200, h.get("/app/ui/" + path).status());
	}
}
