/*
 * Integration tests for the express plugin, run over HTTP against one TestHost booted before all
 * tests, logged on as admin and given a user bob. The tests share that host's session, stored
 * objects, system properties and the OutsideServer, so each test that logs on as bob, sets a
 * property, turns PAYG on or stops the server puts it back in a finally block. Later assertions,
 * such as the admin portal check, rely on those restores having run.
 */
package com.mivarex.plugins.express;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.jsoup.Jsoup;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.TestHost;
import stubs.host.Tasks;
import stubs.outside.OutsideServer;

class ExpressTest {

	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000. It sets expiry offsets and is the
	 * period expected of the notification job.
	 */
	static final long DAY = 86400000L;
	/**
	 * Shared by every test. Its current logon decides what dashboard() and get() return.
	 */
	static TestHost host;

	@BeforeAll
	static void boot() throws Exception {
		host = new TestHost("express");
		host.logon("admin", "admin");
		// Bob's password expires about three days after boot, and his password is "pw". The
		// notification test expects Bob to get an expiring message.
		host.post("/app/api/objects/user", "{\"username\":\"bob\",\"name\":\"Bob\",\"email\":\"bob@example.com\",\"password\":\"pw\",\"passwordExpiry\":"
				+ (System.currentTimeMillis() + 3 * DAY) + "}");
	}

	@AfterAll
	static void stop() {
		host.close();
	}

	/**
	 * Returns the dashboard HTML for whoever host is currently logged on as.
	 */
	static String dashboard() throws Exception {
		return host.get("/app/ui/dashboard").body();
	}

	@Test
	void portalIsTheDefaultPageAndLosesPasswordResetUnderPayg() throws Exception {
		// Sent through a new HttpClient instead of host.get. With PAYG still off, the portal
		// carries the reset link.
		var anonymous = HttpClient.newHttpClient().send(host.request("/").build(), BodyHandlers.ofString());
		assertTrue(anonymous.body().contains("id=\"passwordReset\""));
		// Turning PAYG on is expected to strip every passwordReset mention from the portal. The
		// finally block turns it off again so later tests see the link.
		host.post("/app/api/objects/hostSettings", "{\"payg\":true}");
		try {
			var page = host.get("/");
			assertTrue(page.body().contains("Password Express"));
			assertFalse(page.body().contains("passwordReset"));
		} finally {
			host.post("/app/api/objects/hostSettings", "{\"payg\":false}");
		}
	}

	@Test
	void usersLandOnManageCredentialsAdministratorsDoNot() throws Exception {
		try {
			host.logon("bob", "pw");
			assertTrue(host.get("/").body().contains("Manage your credentials"));
		} finally {
			// Admin is restored before the check below, so that check runs as the administrator,
			// not bob.
			host.logon("admin", "admin");
		}
		// Needs PAYG off, which the PAYG test restores.
		assertTrue(host.get("/").body().contains("id=\"passwordReset\""));
	}

	@Test
	void licenceTermsNeedAgreementAndTheStore() throws Exception {
		var client = new TestHost(host);
		client.logon("admin", "admin");
		// With agreeTerms false, LicenseSection fails on the agreement before it pings the store.
		assertTrue(client.post("/app/api/wizards/setup", "{\"resourceKey\":\"licenseTerms\",\"agreeTerms\":false}").body()
				.contains("You must agree to the licence terms"));
		// With the server down, the store ping fails, so the step fails even though the terms are
		// agreed. The finally block restarts it so the next post and other tests can reach it.
		OutsideServer.stop();
		try {
			assertTrue(client.post("/app/api/wizards/setup", "{\"resourceKey\":\"licenseTerms\",\"agreeTerms\":true}").body()
					.contains("The store cannot be reached"));
		} finally {
			OutsideServer.start();
		}
		var next = client.post("/app/api/wizards/setup", "{\"resourceKey\":\"licenseTerms\",\"agreeTerms\":true}").body();
		assertTrue(next.contains("\"success\":true"), next);
	}

	@Test
	void productsAreListed() throws Exception {
		var products = host.get("/app/api/products").body();
		assertTrue(products.contains("\"productCode\":\"LBEXP\",\"productId\":\"MIVAREX_EXPRESS_CLOUD\",\"vendor\":\"MivaRex Limited\""));
		// Property unset gives the on-prem values. The LBEXP line belongs to another listed
		// product.
		assertTrue(products.matches("(?s).*\"productCode\":\"PASSEX\".*\"tenantLicensing\":false.*\"requiresRegistration\":false.*"));
		// PasswordExpressCloud reads the property on each call, so the next request already shows
		// the cloud values.
		System.setProperty("jadaptive.enableCloud", "true");
		try {
			assertTrue(host.get("/app/api/products").body().matches("(?s).*\"productCode\":\"2FAE\".*\"tenantLicensing\":true.*\"supportsPAYG\":true.*"));
		} finally {
			System.clearProperty("jadaptive.enableCloud");
		}
	}

	@Test
	void passwordExpiryNotificationsGoOutInTheSendMinute() throws Exception {
		host.post("/app/api/objects/user", "{\"username\":\"eve\",\"email\":\"eve@example.com\",\"passwordExpiry\":" + (System.currentTimeMillis() - 2 * DAY) + "}");
		host.post("/app/api/objects/user", "{\"username\":\"fixed\",\"email\":\"fixed@example.com\",\"passwordChangeAllowed\":false,\"passwordExpiry\":"
				+ (System.currentTimeMillis() - 2 * DAY) + "}");
		host.post("/app/api/objects/hostSettings", "{\"hostname\":\"pw.example.com\"}");
		// Waits past the minute boundary so the HH:mm taken next stays current while the
		// configuration is posted. For example, at 10:14:57 the test sleeps until about 10:15:03
		// and sends "10:15".
		if(LocalTime.now().getSecond() > 55) {
			Thread.sleep(6000);
		}
		var now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
		host.post("/app/api/objects/passwordNotificationConfiguration", "{\"sendTime\":\"" + now + "\",\"daysBeforeExpiry\":\"1,3\"}");
		// reduce keeps the last scheduled entry for the job key, which should be the one from the
		// configuration just saved. Its first run must lie ahead and it must repeat daily.
		var next = Tasks.scheduled().stream().filter(s -> "passwordNotificationJob".equals(s.key())).reduce((a, b) -> b).orElseThrow();
		assertTrue(next.first().after(new Date()) && next.periodMillis() == DAY);
		// Runs the job at once instead of waiting for its scheduled time.
		assertEquals(200, host.post("/app/api/tasks/passwordNotificationJob/run", "").status());
		var outbox = host.get("/app/api/outbox").body();
		assertTrue(outbox.matches("(?s).*express.password.expiring.*Bob.*https://pw.example.com/start-password-reset.*bob@example.com.*"), outbox);
		assertTrue(outbox.matches("(?s).*express.password.expired.*eve@example.com.*"), outbox);
		// "fixed" expired two days ago but has passwordChangeAllowed false, and is expected to get
		// no message.
		assertFalse(outbox.contains("fixed@example.com") || outbox.contains("admin@"));
		host.post("/app/api/objects/passwordNotificationConfiguration", "{\"sendTime\":\"8am\"}");
		// The save of "8am" is not checked. The invalid time is expected to surface only when the
		// job runs.
		assertTrue(host.post("/app/api/tasks/passwordNotificationJob/run", "").body().contains("8am is not a valid"));
	}

	@Test
	void widgetsAreForAdministrators() throws Exception {
		host.post("/app/api/objects/roiConfiguration", "{\"passwordResetCost\":1000,\"displayCurrency\":\"EUR\"}");
		host.post("/app/api/objects/dailyUsage", "{\"key\":\"passwordReset\",\"day\":" + System.currentTimeMillis() + ",\"value\":3}");
		// Worked figures: 1000 per reset, 3 today plus 10 on day 0, the epoch. All time gives 13 ×
		// 1000 = 13,000 EUR, and this month only today's 3 gives 3,000 EUR.
		host.post("/app/api/objects/dailyUsage", "{\"key\":\"passwordReset\",\"day\":0,\"value\":10}");
		var response = host.get("/app/ui/dashboard");
		var doc = Jsoup.parse(response.body());
		assertEquals("13,000 EUR", doc.getElementById("roiAll").text());
		assertEquals("3,000 EUR", doc.getElementById("roiMonth").text());
		assertNotNull(doc.getElementById("passwordResetChart"));
		// The selected usage range defaults to 7.
		assertEquals("7", doc.selectFirst("option[selected]").val());
		assertFalse(response.body().contains("Dark.js"));
		assertTrue(response.headers().firstValue("Content-Security-Policy").orElse("").contains("unsafe-inline"));
		assertEquals(2, doc.select("option[value*=SecureNode]").size());
		assertNotNull(doc.getElementById("downloadButton"));
		// With jadaptive.development set, the all-time figure shown changes to 125,000 EUR. The
		// finally block clears the property.
		System.setProperty("jadaptive.development", "true");
		try {
			assertTrue(dashboard().contains("125,000 EUR"));
		} finally {
			System.clearProperty("jadaptive.development");
		}
		try {
			host.logon("bob", "pw");
			var user = dashboard();
			// A non-administrator gets none of the ROI, chart or download widgets.
			assertFalse(user.contains("roiAll") || user.contains("passwordResetChart") || user.contains("downloadButton"));
		} finally {
			host.logon("admin", "admin");
		}
	}

	@Test
	void windowsConnectAlertUntilASecureNodeExists() throws Exception {
		// Assumes no secure node exists before this test.
		assertTrue(dashboard().contains("No Windows Secure Node is connected yet"));
		host.post("/app/api/objects/secureNode", "{\"name\":\"dc1\"}");
		assertFalse(dashboard().contains("No Windows Secure Node is connected yet"));
	}

	@Test
	void brandingRewardIsClaimedWithAValidLinkedInPost() throws Exception {
		var page = Jsoup.parse(host.get("/app/ui/branding-easter-egg").body());
		var code = page.getElementById("verificationCode").val();
		// The code is six capital letters. It is shown in req-code, ends the template text and is
		// the same on a second load of the page.
		assertTrue(code.matches("[A-Z]{6}"));
		assertTrue(page.getElementById("req-code").text().contains(code));
		assertTrue(page.getElementById("templateText").text().contains("https://downloads.example/ #PasswordExpress #" + code));
		assertEquals(code, Jsoup.parse(host.get("/app/ui/branding-easter-egg").body()).getElementById("verificationCode").val());
		assertTrue(claim("https://example.com/post", code).contains("URL must be a LinkedIn post!"));
		// The post holds only the code, so the claim is expected to name the missing link, hashtag
		// and keyword.
		linkedIn("/posts/1", "Hello " + code);
		var refused = claim("https://www.linkedin.com/posts/1", code);
		assertTrue(refused.contains("link to https://downloads.example/") && refused.contains("hashtag") && refused.contains("keyword"), refused);
		// The branding alert stays on the dashboard until a claim succeeds, after which the
		// Branding feature is enabled and the alert is gone.
		assertTrue(dashboard().contains("alert-alert.brandingEasterEgg"));
		linkedIn("/posts/2", page.getElementById("templateText").text());
		assertTrue(claim("https://www.linkedin.com/posts/2", code).contains("\"success\":true"));
		assertTrue(host.get("/app/api/features/Branding").body().contains("\"enabled\":true"));
		assertFalse(dashboard().contains("alert-alert.brandingEasterEgg"));
	}

	/**
	 * Builds the JSON by concatenation without escaping, so url and code must not contain quotes
	 * or backslashes.
	 */
	static String claim(String url, String code) throws Exception {
		return host.post("/app/api/community/claimBrandingReward", "{\"postUrl\":\"" + url + "\",\"verificationCode\":\"" + code + "\"}").body();
	}

	/**
	 * PUTs the post text to that URL, from which the claim is then expected to read it.
	 */
	static void linkedIn(String path, String text) throws Exception {
		HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("https://www.linkedin.com" + path)).PUT(BodyPublishers.ofString(text)).build(),
				BodyHandlers.ofString());
	}

	@Test
	void identityVerificationReturnsToTheCaller() throws Exception {
		var client = new TestHost(host);
		var start = client.get("/identity-verification/start?tenant=t1&redirectURL=http%3A%2F%2Flocalhost%2Fcb&authorizeURL=https%3A%2F%2Fapp.example%2Fauth&state=s1");
		// Without a session, start redirects to the login page and finish answers 403.
		assertEquals(302, start.status());
		assertTrue(start.location().endsWith("/app/ui/login"));
		assertEquals(403, client.get("/identity-verification/finish").status());
		var logon = client.logon("admin", "admin");
		// Logging on returns to finish. finish then redirects to redirectURL with response set to
		// the user name and authorizeURL appended.
		assertTrue(logon.location().endsWith("/identity-verification/finish"));
		assertEquals("http://localhost/cb?response=admin&authorizeURL=https://app.example/auth", client.get("/identity-verification/finish").location());
		client.get("/identity-verification/start?tenant=t1&redirectURL=https%3A%2F%2Fapp.example%2Fcb&authorizeURL=a&state=s1");
		// After a second start with another redirectURL and authorizeURL, finish answers 400.
		assertEquals(400, client.get("/identity-verification/finish").status());
	}
}
