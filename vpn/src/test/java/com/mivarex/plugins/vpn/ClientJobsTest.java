package com.mivarex.plugins.vpn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.EdECPublicKey;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mivarex.vpn.drivers.lib.util.Keys;

import stubs.TestHost;

class ClientJobsTest {

	/** A device key: an Ed25519 pair whose point, as Montgomery u = (1 + y) / (1 - y), is its X25519 public key. */
	static class Dev {
		final java.security.KeyPair pair;
		final String pub;

		Dev() throws Exception {
			pair = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
			var p = BigInteger.TWO.pow(255).subtract(BigInteger.valueOf(19));
			var y = ((EdECPublicKey) pair.getPublic()).getPoint().getY();
			var u = BigInteger.ONE.add(y).multiply(BigInteger.ONE.subtract(y).modInverse(p)).mod(p).toByteArray();
			// toByteArray is big-endian and may return 33 bytes (a leading sign byte) or fewer
			// than 32. Copying from the end reverses the low 32 bytes into little-endian order and
			// leaves any missing high bytes zero.
			var le = new byte[32];
			for (int i = 0; i < 32 && i < u.length; i++)
				le[i] = u[u.length - 1 - i];
			pub = Base64.getEncoder().encodeToString(le);
		}

		/** Signs, carrying the sign of x in the signature's top bit as XEdDSA does. */
		String sign(String data) throws Exception {
			var s = Signature.getInstance("Ed25519");
			s.initSign(pair.getPrivate());
			s.update(Base64.getDecoder().decode(data));
			var sig = s.sign();
			if (((EdECPublicKey) pair.getPublic()).getPoint().isXOdd())
				sig[63] |= (byte) 0x80;
			return Base64.getEncoder().encodeToString(sig);
		}

		String call(String path, String data, String sig) {
			// Base64 text can contain '+', '/' and '=', so each query value is URL-encoded.
			return path + "?pubkey=" + enc(pub) + "&data=" + enc(data) + "&sig=" + enc(sig);
		}
	}

	static TestHost admin;
	static String net, daypass, branch;
	static final String DATA = Base64.getEncoder().encodeToString("hello".getBytes());

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String save(String key, String json) throws Exception {
		return new ObjectMapper().readTree(admin.post("/app/api/objects/" + key, json).body()).get("uuid").asText();
	}

	static String devices() throws Exception {
		return admin.get("/app/api/objects/networkDevice").body();
	}

	static JsonNode device(String pub) throws Exception {
		// Returns null when no device has that public key, which is how the sweep test detects a
		// deletion.
		for (var n : new ObjectMapper().readTree(devices()))
			if (n.get("publicKey").asText().equals(pub))
				return n;
		return null;
	}

	@BeforeAll
	static void boot() throws Exception {
		admin = new TestHost("vpn");
		admin.logon("admin", "admin");
		net = save("networks", "{\"name\":\"office\",\"iface\":\"office\",\"cidr\":\"10.77.0.0/24\",\"externalAddress\":\"vpn.test\",\"publicKey\":\""
				+ Keys.genkey().getBase64PublicKey() + "\"}");
		admin.post("/app/api/vpn/office/up", "");
		daypass = save("timedClient", "{\"name\":\"daypass\",\"network\":\"" + net + "\",\"expire\":\"DURATION\",\"duration\":1,\"unit\":\"MINUTES\"}");
		save("wireguardClient", "{\"name\":\"wg\",\"network\":\"" + net + "\"}");
		save("wireguardClient", "{\"name\":\"wg2\",\"network\":\"" + net + "\"}");
		branch = save("siteClient", "{\"name\":\"branch\",\"network\":\"" + net + "\",\"reserveAddress\":\"10.77.0.50\",\"sharedRoutes\":[\"192.168.50.0/24\"]}");
		for (var u : new String[] { "alice", "bob" })
			save("user", "{\"username\":\"" + u + "\",\"password\":\"secret\"}");
	}

	@AfterAll
	static void stop() {
		admin.close();
	}

	/** Signs alice in and takes a device of the client through the embedded browser; the redirect's target. */
	static String embedded(TestHost b, String client, Dev d) throws Exception {
		b.logon("alice", "secret");
		return b.get("/vpn/" + client + "?os=LINUX&name=laptop&instance=i1&pubkey=" + enc(d.pub)).location();
	}

	static String payload(String location) {
		// The last path segment of the payload redirect is the Base64-encoded configuration text.
		return new String(Base64.getDecoder().decode(location.substring(location.lastIndexOf('/') + 1)), StandardCharsets.UTF_8);
	}

	@Test
	void clientInfo() throws Exception {
		var b = new TestHost(admin);
		assertTrue(b.get("/vpn-stat").body().contains("\"protocol\":3"));
		// Client names come back in the order boot created them, and wg offers only HTTP basic
		// sign-in.
		assertEquals("[\"daypass\",\"wg\",\"wg2\",\"branch\"]", b.get("/vpn-configs").body());
		assertEquals("[\"EMBEDDED_BROWSER\",\"DEVICE_TOKEN\"]", b.post("/vpn", "").body());
		assertEquals("[\"HTTP_BASIC\"]", b.post("/vpn/wg", "").body());
	}

	@Test
	void embeddedBrowser() throws Exception {
		var b = new TestHost(admin);
		var d = new Dev();
		// Without a session the request is redirected to login. After the hand-off, a repeat
		// request from the same browser is redirected to login again.
		assertTrue(b.get("/vpn/daypass?os=LINUX&name=x&instance=i&pubkey=" + enc(d.pub)).location().endsWith("/app/ui/login"));
		var loc = embedded(b, "daypass", d);
		assertTrue(loc.contains("/vpn-payload/alice/"));
		var cfg = payload(loc);
		assertTrue(cfg.contains("Address = 10.77.0.") && cfg.contains("Endpoint = vpn.test:") && cfg.contains("AllowedIPs = 10.77.0.0/24"));
		assertTrue(b.get("/vpn/daypass?os=LINUX&name=x&instance=i&pubkey=" + enc(d.pub)).location().endsWith("/app/ui/login"));
		// A WireGuard client taken through the embedded browser yields an error redirect.
		assertTrue(embedded(b, "wg", new Dev()).contains("/vpn-error/"));
	}

	@Test
	void signedDeviceCalls() throws Exception {
		var b = new TestHost(admin);
		var d = new Dev();
		var other = new Dev();
		// The first config line is "# Serial = <serial>"; the serial is kept to test conditional
		// fetches.
		var serial = payload(embedded(b, "daypass", d)).lines().findFirst().get().substring("# Serial = ".length());
		var good = d.sign(DATA);
		// A stale serial returns the full config, and the current serial returns 304 Not Modified.
		assertTrue(b.get(d.call("/vpn-config", DATA, good) + "&serial=old").body().contains("[Peer]"));
		assertEquals(304, b.get(d.call("/vpn-config", DATA, good) + "&serial=" + serial).status());
		// d's public key with a signature made by another key gets 401, while an unknown device
		// key gets 410 Gone.
		assertEquals(401, b.get(d.call("/vpn-config", DATA, other.sign(DATA))).status());
		assertEquals(410, b.get(other.call("/vpn-config", DATA, other.sign(DATA))).status());
		assertEquals(200, b.get(d.call("/vpn-agent", DATA, good) + "&port=4567").status());
		assertTrue(devices().contains("\"agentPort\":4567"));
		assertEquals(200, b.get(d.call("/vpn-deauthorize", DATA, good)).status());
		// A second deauthorize of the same device answers 304.
		assertEquals(304, b.get(d.call("/vpn-deauthorize", DATA, good)).status());
		// Re-enrols d so that a device exists to delete by uuid.
		embedded(b, "daypass", d);
		var uuid = device(d.pub).get("uuid").asText();
		var bob = new TestHost(admin);
		bob.logon("bob", "secret");
		// bob may not delete alice's device; alice may, after which d's signed calls get 410.
		assertEquals(401, bob.get("/vpn-deauthorize?delete=true&uuid=" + uuid).status());
		b.logon("alice", "secret");
		assertEquals(200, b.get("/vpn-deauthorize?delete=true&uuid=" + uuid).status());
		assertEquals(410, b.get(d.call("/vpn-config", DATA, good)).status());
	}

	@Test
	void wireGuardDownload() throws Exception {
		var b = new TestHost(admin);
		var r = b.get("/get-vpn/wg/bob.conf");
		// No credentials give 401 with a WWW-Authenticate challenge, and a wrong password gives
		// 403.
		assertEquals(401, r.status());
		assertTrue(r.headers().firstValue("WWW-Authenticate").isPresent());
		assertEquals(403, basic(b, "/get-vpn/wg/bob.conf", "wrong").status());
		var browser = new TestHost(admin);
		browser.logon("bob", "secret");
		assertTrue(browser.get("/vpn/daypass?os=LINUX&name=x&instance=i&pubkey=" + enc(new Dev().pub)).location().contains("/vpn-payload/bob/"));
		// With an empty pubkey the config includes a PrivateKey, and asking again returns the
		// identical config.
		var cfg = basic(b, "/get-vpn/wg/bob.conf?pubkey=", "secret").body();
		assertTrue(cfg.contains("PrivateKey = "));
		assertEquals(cfg, basic(b, "/get-vpn/wg/bob.conf", "secret").body());
		// wg2 is refused because bob already has an active device-per-user client, and the timed
		// client refuses basic download with 403.
		assertTrue(basic(b, "/get-vpn/wg2/bob.conf", "secret").body().contains("device-per-user type is already active"));
		assertEquals(403, basic(b, "/get-vpn/daypass/bob.conf", "secret").status());
		var d = new Dev();
		var own = basic(b, "/get-vpn/wg/bob.conf?pubkey=" + enc(d.pub), "secret").body();
		// Supplying a public key gives a config without a PrivateKey that keeps bob's existing
		// Address line.
		assertTrue(!own.contains("PrivateKey") && own.contains(cfg.lines().filter(l -> l.startsWith("Address")).findFirst().get()));
	}

	static TestHost.Response basic(TestHost b, String path, String password) throws Exception {
		return b.send(b.request(path).header("Authorization",
				"Basic " + Base64.getEncoder().encodeToString(("bob:" + password).getBytes(StandardCharsets.UTF_8))));
	}

	@Test
	void deviceSignInHandOff() throws Exception {
		var b = new TestHost(admin);
		// The host is stripped so that only the path and the user_code it carries are compared; a
		// site client's device endpoint answers 501.
		assertEquals("/app/ui/oauth2-device?user_code=1", b.get("/vpn-auth/daypass?user_code=1").location().replaceAll("^https?://[^/]+", ""));
		assertEquals(501, b.post("/vpn-device/branch", "").status());
	}

	@Test
	void keyRegeneration() throws Exception {
		var before = admin.get("/app/api/objects/networks").body();
		assertTrue(admin.get("/vpn-key-regen/" + net).location().endsWith("/app/ui/search/networks"));
		assertNotEquals(before, admin.get("/app/api/objects/networks").body());
	}

	@Test
	void siteClientsShareTheReservedAddress() throws Exception {
		var devs = new Dev[] { new Dev(), new Dev() };
		for (var d : devs)
			save("networkDevice", "{\"client\":\"" + branch + "\",\"publicKey\":\"" + d.pub + "\"}");
		admin.post("/app/api/vpn/office/down", "");
		admin.post("/app/api/vpn/office/up", "");
		for (var d : devs) {
			var cfg = admin.get(d.call("/vpn-config", DATA, d.sign(DATA))).body();
			assertTrue(cfg.contains("Address = 10.77.0.50/32") && cfg.contains("192.168.50.0/24"), cfg);
		}
	}

	@Test
	void timedDevicesAreSwept() throws Exception {
		var d = new Dev();
		// created is set 120000 ms (two minutes) in the past, beyond the timed client's one-minute
		// duration. The loop then polls up to 40 times, one second apart, for the sweep to delete
		// the device.
		save("networkDevice", "{\"client\":\"" + daypass + "\",\"publicKey\":\"" + d.pub + "\",\"created\":" + (System.currentTimeMillis() - 120000) + "}");
		for (int i = 0; i < 40 && device(d.pub) != null; i++)
			Thread.sleep(1000);
		assertEquals(null, device(d.pub));
	}
}
