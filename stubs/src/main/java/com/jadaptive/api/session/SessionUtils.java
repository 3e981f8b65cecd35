// Stand-in for the host platform's session helper: the Content-Security-Policy header.
package com.jadaptive.api.session;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.jadaptive.api.servlet.Request;

import jakarta.servlet.http.HttpServletResponse;

public class SessionUtils {

	/** Adds a source to a directive of this response's policy ('self' is always allowed). */
	@SuppressWarnings("unchecked")
	public void addContentSecurityPolicy(HttpServletResponse response, String directive, String value) {
		var request = Request.get();
		var policy = (Map<String, Set<String>>) request.getAttribute("csp");
		if(policy == null) {
			request.setAttribute("csp", policy = new LinkedHashMap<>());
		}
		policy.computeIfAbsent(directive, k -> new LinkedHashSet<>(Set.of("'self'")))
				.add(value.matches("self|none|unsafe-.*|strict-dynamic|nonce-.*|sha\\d+-.*") ? "'" + value + "'" : value);
		response.setHeader("Content-Security-Policy", policy.entrySet().stream()
				.map(e -> e.getKey() + " " + String.join(" ", e.getValue())).collect(Collectors.joining("; ")));
	}
}
