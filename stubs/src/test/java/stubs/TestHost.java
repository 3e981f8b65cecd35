/*
 * Starts a host on a port found by binding and releasing a socket on port 0, then sends every
 * request through one HttpClient whose CookieManager carries the session cookie between calls. The
 * copy constructor builds its own client, so it shares the host but not the session.
 */
package stubs;

import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpHeaders;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublisher;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import stubs.host.Host;

/** Boots the host with plugin folders and talks to it over HTTP as one browser (cookies kept, redirects not followed). */
public class TestHost implements AutoCloseable {

	public record Response(int status, HttpHeaders headers, String body) {
		public String location() {
			return headers.firstValue("Location").orElse(null);
		}
	}

	public final Host host;
	public final int port;
	private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	public TestHost(String... pluginDirs) throws Exception {
		try(var socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		host = Host.start(port, pluginDirs);
	}

	/** Another browser (its own cookies) on the same running host; don't close it. */
	public TestHost(TestHost other) {
		host = other.host;
		port = other.port;
	}

	public Response get(String path) throws Exception {
		return send(request(path).GET());
	}

	public Response post(String path, String json) throws Exception {
		return send(request(path).header("Content-Type", "application/json").POST(BodyPublishers.ofString(json)));
	}

	public Response postForm(String path, Map<String, String> form) throws Exception {
		var body = form.entrySet().stream().map(e -> enc(e.getKey()) + "=" + enc(e.getValue())).collect(Collectors.joining("&"));
		return send(request(path).header("Content-Type", "application/x-www-form-urlencoded").POST(BodyPublishers.ofString(body)));
	}

	public Response upload(String path, String filename, byte[] content) throws Exception {
		var boundary = UUID.randomUUID().toString();
		var head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + filename
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
		BodyPublisher body = BodyPublishers.concat(BodyPublishers.ofString(head), BodyPublishers.ofByteArray(content),
				BodyPublishers.ofString("\r\n--" + boundary + "--\r\n"));
		return send(request(path).header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(body));
	}

	public Response logon(String username, String password) throws Exception {
		return postForm("/app/api/logon", Map.of("username", username, "password", password));
	}

	public HttpRequest.Builder request(String path) {
		return HttpRequest.newBuilder(URI.create("http://localhost:" + port + path));
	}

	public Response send(HttpRequest.Builder request) throws Exception {
		var r = http.send(request.build(), BodyHandlers.ofString());
		return new Response(r.statusCode(), r.headers(), r.body());
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	@Override
	public void close() {
		host.stop();
	}
}
