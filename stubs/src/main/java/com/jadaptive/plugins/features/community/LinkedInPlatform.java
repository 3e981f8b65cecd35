// Stand-in for the host platform's LinkedIn access: fetches a post's text over HTTPS from its URL.
package com.jadaptive.plugins.features.community;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

public class LinkedInPlatform {

	public String fetchPostContent(String url) throws IOException {
		try {
			var response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url.trim())).GET().build(),
					HttpResponse.BodyHandlers.ofString());
			if(response.statusCode() != 200) {
				throw new IOException("Could not fetch the post (HTTP " + response.statusCode() + ")");
			}
			return response.body();
		} catch (InterruptedException | IllegalArgumentException e) {
			throw new IOException("Could not fetch the post", e);
		}
	}
}
