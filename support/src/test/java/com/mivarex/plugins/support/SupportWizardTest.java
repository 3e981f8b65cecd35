/*
 * Drives the support wizard end to end over HTTP against a host booted fresh for each test. boot
 * seeds the objects the steps look up, and step posts one step's JSON in the logged-on session.
 * The tests then check the wizard's answers, the rendered pages, and the tickets and files that
 * SupportDesk recorded.
 */
package com.mivarex.plugins.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import stubs.TestHost;
import stubs.outside.SupportDesk;

class SupportWizardTest {

	/**
	 * Each test gets a new host, so these uuids and the wizard session start fresh every time.
	 */
	TestHost host;
	String product, tunnelCategory, questionCategory;

	@BeforeEach
	void boot() throws Exception {
		host = new TestHost("support");
		host.logon("admin", "admin");
		product = save("supportedProduct", "{'name':'Express'}");
		tunnelCategory = save("incidentCategory", "{'name':'Down','priority':'HIGH','requiresTunnel':true,'requiresDescription':true}");
		questionCategory = save("incidentCategory", "{'name':'Question','priority':'NORMAL','requiresTunnel':false,'requiresDescription':true}");
		// The inner save runs first and returns the Gold tier's uuid, which becomes the key's
		// supportTier reference; K1 covers only acme.example.
		save("supportKey", "{'key':'K1','domains':['acme.example'],'supportTier':'" + save("supportTier", "{'name':'Gold'}") + "'}");
		// A connected callback; its memo t-1 is the tunnel reference the tests expect to pass.
		save("callback", "{'memo':'t-1','connected':true}");
		save("supportConfiguration", "{'hostname':'support.vendor.example','submissionUri':'" + SupportDesk.SUBMISSION_URI
				+ "','username':'support','password':'support'}");
	}

	@AfterEach
	void stop() {
		host.close();
	}

	/**
	 * Single quotes become double quotes so JSON can be written inline, e.g. {'name':'Gold'}
	 * becomes {"name":"Gold"}; a value holding an apostrophe would be changed too.
	 */
	String save(String key, String json) throws Exception {
		return new ObjectMapper().readTree(host.post("/app/api/objects/" + key, json.replace('\'', '"')).body()).get("uuid").asText();
	}

	/**
	 * Returns the Status JSON as a raw string; the shared cookie keeps every call in one wizard
	 * session, so each accepted post moves on one step.
	 */
	String step(String json) throws Exception {
		return host.post("/app/api/wizards/support", json.replace('\'', '"')).body();
	}

	/**
	 * Fills the status and report steps and returns the report step's answer; callers use it for
	 * runs that go straight on to the detail step.
	 */
	String start(String status, String category, String email) throws Exception {
		step("{'resourceKey':'customerStatusForm','product':'" + product + "','customerStatus':'" + status + "'}");
		return step("{'resourceKey':'incidentReportForm','name':'Ann','email':'" + email + "','category':'" + category + "'}");
	}

	Map<String, String> ticket(String id) {
		return SupportDesk.tickets().stream().filter(t -> t.get("id").equals(id)).findFirst().orElseThrow();
	}

	@Test
	void wizardReachesATicket() throws Exception {
		step("{'resourceKey':'customerStatusForm','product':'" + product + "','customerStatus':'CUSTOMER_WITH_SUPPORT'}");
		// K2 was never saved, so it is refused and the wizard stays on the key step, which is why
		// K1 is posted to the same step next.
		assertTrue(step("{'resourceKey':'supportKeyForm','key':'K2'}").contains("Invalid support key!"));
		assertTrue(step("{'resourceKey':'supportKeyForm','key':'K1'}").contains("\"success\":true"));
		assertTrue(step("{'resourceKey':'incidentReportForm','name':'Ann','email':'ann@other.example','category':'" + tunnelCategory + "'}")
				.contains("not from an authorized domain"));
		// notacme.example ends with acme.example yet is refused, so the domain check is not a
		// plain suffix match.
		assertTrue(step("{'resourceKey':'incidentReportForm','name':'Ann','email':'ann@notacme.example','category':'" + tunnelCategory + "'}")
				.contains("not from an authorized domain"));
		step("{'resourceKey':'incidentReportForm','name':'Ann','email':'ann@acme.example','category':'" + tunnelCategory + "'}");
		assertTrue(step("{'resourceKey':'incidentDetailForm','summary':' ','detail':'It broke'}").contains("summary is required"));
		// upload false and contacts true insert only the contacts step, which the next post fills.
		step("{'resourceKey':'incidentDetailForm','summary':'Down','detail':'It broke','upload':false,'contacts':true}");
		step("{'resourceKey':'incidentContactsForm','additionalEmails':['bob@acme.example']}");
		assertTrue(step("{'resourceKey':'supportTunnelForm','reference':'t-2'}").contains("\"success\":false"));
		step("{'resourceKey':'supportTunnelForm','reference':'t-1'}");
		assertTrue(host.post("/app/api/wizards/support/finish", "").body().contains("/app/ui/ticket-created"));

		var incident = new ObjectMapper().readTree(host.get("/app/api/objects/incident").body()).get(0);
		var id = incident.get("ticketId").asText();
		assertTrue(host.get("/app/ui/ticket-created").body().contains("Your ticket number is " + id));
		var ticket = ticket(id);
		// The Down category's HIGH priority reaches the desk as URGENT.
		assertEquals("URGENT", ticket.get("priority"));
		assertEquals("Ann <ann@acme.example>", ticket.get("from"));
		assertEquals("bob@acme.example", ticket.get("cc"));
		assertEquals("Status: Gold\r\nTunnel: Connected with Identifier t-1\r\nProduct: Express\r\nCategory: Down\r\nSummary: Down\r\n--\r\nIt broke\r\n--",
				ticket.get("description"));

		// Finish removed the session's wizard state, so the same session starts a new run from the
		// first step; this run posts no detail flags and finishes straight after the detail step.
		var breach = save("incidentCategory", "{'name':'Breach','priority':'ESCALATED','requiresDescription':true}");
		step("{'resourceKey':'customerStatusForm','product':'" + product + "','customerStatus':'CUSTOMER_WITH_SUPPORT'}");
		step("{'resourceKey':'supportKeyForm','key':'K1'}");
		step("{'resourceKey':'incidentReportForm','name':'Ann','email':'ann@acme.example','category':'" + breach + "'}");
		step("{'resourceKey':'incidentDetailForm','summary':'Breach','detail':'Data out'}");
		assertTrue(host.post("/app/api/wizards/support/finish", "").body().contains("/app/ui/ticket-created"));
		assertEquals("ESCALATED", SupportDesk.tickets().get(SupportDesk.tickets().size() - 1).get("priority"));
	}

	@Test
	void uploadsAreListedDeletedAndAttached() throws Exception {
		start("CUSTOMER", questionCategory, "ann@x.example");
		step("{'resourceKey':'incidentDetailForm','summary':'Logs','detail':'See files','upload':true,'contacts':false}");
		host.upload("/app/api/upload/support", "one.txt", "1".getBytes());
		host.upload("/app/api/upload/support", "two.txt", "22".getBytes());
		var page = host.get("/app/ui/wizards/support").body();
		assertTrue(page.contains("one.txt") && page.contains("two.txt"));
		// Takes the first delete link on the page, cut at its closing quote; the next check shows
		// that it belonged to one.txt.
		var delete = page.substring(page.indexOf("/app/api/support/delete/")).split("\"")[0];
		// The delete answers with a redirect, and TestHost follows none, so the Location header is
		// checked instead.
		assertEquals("/app/ui/wizards/support", host.get(delete).location());
		page = host.get("/app/ui/wizards/support").body();
		assertTrue(!page.contains("one.txt") && page.contains("two.txt"));
		// An empty object has no resourceKey, so the upload step is passed without a form object.
		step("{}");
		assertTrue(host.get("/app/ui/wizards/support").body().contains("1 file(s) uploaded"));
		host.post("/app/api/wizards/support/finish", "");
		var ticket = SupportDesk.tickets().get(SupportDesk.tickets().size() - 1);
		assertEquals("Logs", ticket.get("summary"));
		// attachments holds the key under which the desk stored two.txt's bytes, so "22" comes
		// back.
		assertEquals("22", new String(SupportDesk.files().get(ticket.get("attachments"))));
	}

	@Test
	void administrationListsTheSupportObjects() throws Exception {
		var menu = host.get("/app/ui/dashboard").body();
		for(var path : new String[] { "search/incidentCategory", "search/incident", "search/supportTier", "search/supportKey",
				"search/supportedProduct", "config/supportConfiguration" }) {
			assertTrue(menu.contains("/app/ui/" + path), path);
		}
		assertTrue(host.get("/app/ui/search/supportKey").body().contains("acme.example"));
		assertTrue(host.get("/app/ui/config/supportConfiguration").body().contains("support.vendor.example"));
	}

	/** Without files or a contacts flag the review and finish still work; the desk's answer decides the outcome. */
	@Test
	void finishFollowsTheDesk() throws Exception {
		start("EVALUATION", questionCategory, "eve@x.example");
		// upload true with no contacts flag inserts only the upload step, which the empty post
		// below passes.
		step("{'resourceKey':'incidentDetailForm','summary':'Q','detail':'How?','upload':true}");
		step("{}");
		assertTrue(host.get("/app/ui/wizards/support").body().contains("0 file(s) uploaded"));
		// A name ending in .invalid never resolves, so the submission cannot reach a desk and
		// finish reports an error.
		save("supportConfiguration", "{'hostname':'desk.invalid'}");
		assertTrue(host.post("/app/api/wizards/support/finish", "").body().contains("An unexpected error was encountered"));
		// After the submission is pointed at /ping, the completion page is expected to show
		// UNKNOWN as the ticket number.
		save("supportConfiguration", "{'hostname':'support.vendor.example','submissionUri':'/ping'}");
		host.post("/app/api/wizards/support/finish", "");
		assertTrue(host.get("/app/ui/ticket-created").body().contains("Your ticket number is UNKNOWN"));
	}
}
