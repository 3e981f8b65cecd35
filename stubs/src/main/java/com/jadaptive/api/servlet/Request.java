// Stand-in for the host platform's current servlet request and response (set by the stand-in web server).
package com.jadaptive.api.servlet;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class Request {

	private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<>();
	private static final ThreadLocal<HttpServletResponse> RESPONSE = new ThreadLocal<>();

	public static HttpServletRequest get() {
		return REQUEST.get();
	}

	public static HttpServletResponse response() {
		return RESPONSE.get();
	}

	public static void set(HttpServletRequest request, HttpServletResponse response) {
		REQUEST.set(request);
		RESPONSE.set(response);
	}
}
