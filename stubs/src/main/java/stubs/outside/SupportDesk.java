// Stand-in for the vendor's support desk on the outside HTTPS server: the ticket form and the JSON file API that JsonClient uses.
package stubs.outside;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * The ticket form is at {@link #SUBMISSION_URI} (POST answers the new ticket id, GET lists the tickets as JSON).
 * The file API logs on with -Dsupport.desk.username/-Dsupport.desk.password (default support/support).
 */
public final class SupportDesk {

	public static final String SUBMISSION_URI = "/tickets";

	private static final List<Map<String, String>> tickets = new CopyOnWriteArrayList<>();
	private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private static final Set<String> sessions = ConcurrentHashMap.newKeySet();

	private SupportDesk() {
	}

	/** Every ticket form received, with its "id". */
	public static List<Map<String, String>> tickets() {
		return tickets;
	}

	/** The stored files by the name the desk answered. */
	public static Map<String, byte[]> files() {
		return files;
	}

	public static void register(HttpsServer server) {
		server.createContext(SUBMISSION_URI, SupportDesk::ticket);
		server.createContext("/api/logon", SupportDesk::logon);
		server.createContext("/api/files/file", SupportDesk::upload);
		server.createContext("/api/logoff", ex -> {
			sessions.remove(session(ex));
			OutsideServer.reply(ex, 200, "{\"success\":true}");
		});
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		var form = new LinkedHashMap<String, String>();
		for(var pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			var kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return form;
	}

	private static void ticket(HttpExchange ex) throws IOException {
		if(!ex.getRequestMethod().equals("POST")) {
			OutsideServer.reply(ex, 200, new ObjectMapper().writeValueAsString(tickets));
			return;
		}
		var form = form(ex);
		synchronized (tickets) {
			form.put("id", String.valueOf(1000 + tickets.size()));
			tickets.add(form);
		}
		OutsideServer.reply(ex, 200, form.get("id"));
	}

	private static void logon(HttpExchange ex) throws IOException {
		var form = form(ex);
		if(!System.getProperty("support.desk.username", "support").equals(form.get("username"))
				|| !System.getProperty("support.desk.password", "support").equals(form.get("password"))) {
			OutsideServer.reply(ex, 401, "{\"success\":false}");
			return;
		}
		var session = UUID.randomUUID().toString();
		sessions.add(session);
		ex.getResponseHeaders().add("Set-Cookie", "DESK=" + session + "; Path=/");
		OutsideServer.reply(ex, 200, "{\"success\":true}");
	}

	private static String session(HttpExchange ex) {
		var cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
		var m = Pattern.compile("DESK=([^;]+)").matcher(cookie);
		return m.find() ? m.group(1) : "";
	}

	/** Stores the multipart file part under its file name (numbered when taken) and answers that name. */
	private static void upload(HttpExchange ex) throws IOException {
		var type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		var body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		var m = Pattern.compile("filename=\"([^\"]*)\"").matcher(body);
		if(!sessions.contains(session(ex))) {
			OutsideServer.reply(ex, 401, "{\"success\":false}");
			return;
		}
		if(!type.contains("boundary=") || !m.find()) {
			OutsideServer.reply(ex, 400, "{\"success\":false}");
			return;
		}
		var start = body.indexOf("\r\n\r\n", m.end()) + 4;
		var end = body.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
		var name = new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		synchronized (files) {
			name = files.containsKey(name) ? files.size() + "-" + name : name;
			files.put(name, body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
		}
		OutsideServer.reply(ex, 200, new ObjectMapper().writeValueAsString(Map.of("success", true, "resource", Map.of("name", name))));
	}
}
