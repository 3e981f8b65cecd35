// Stand-in for the JSON API client library: a cookie session on https://host:port/ that logs on, uploads files and logs off.
package com.hypersocket.json;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class JsonClient {

	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	private final String base;

	/** The stand-in trusts what the JVM trust store trusts, whatever allowSelfSigned says. */
	public JsonClient(String hostname, int port, boolean allowSelfSigned) {
		base = "https://" + hostname + ":" + port + "/";
	}

	public void logon(String username, String password) throws IOException, JsonStatusException {
		send(HttpRequest.newBuilder(URI.create(base + "api/logon"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(BodyPublishers.ofString("username=" + URLEncoder.encode(String.valueOf(username), StandardCharsets.UTF_8)
						+ "&password=" + URLEncoder.encode(String.valueOf(password), StandardCharsets.UTF_8))).build());
	}

	public String uploadFile(String path, File file, String filename) throws IOException, JsonStatusException {
		var boundary = UUID.randomUUID().toString();
		var head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + filename
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
		return send(HttpRequest.newBuilder(URI.create(base + path))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(BodyPublishers.concat(BodyPublishers.ofString(head), BodyPublishers.ofFile(file.toPath()),
						BodyPublishers.ofString("\r\n--" + boundary + "--\r\n"))).build());
	}

	public void logoff() throws JsonStatusException, IOException, URISyntaxException {
		send(HttpRequest.newBuilder(new URI(base + "api/logoff")).build());
	}

	private String send(HttpRequest request) throws IOException, JsonStatusException {
		try {
			var response = client.send(request, BodyHandlers.ofString());
			if(response.statusCode() != 200) {
				throw new JsonStatusException(response.statusCode());
			}
			return response.body();
		} catch(InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new InterruptedIOException(e.getMessage());
		}
	}
}
