// Stand-in for the host platform's page that needs a signed-in user.
package com.jadaptive.api.ui;

import com.jadaptive.api.auth.AuthenticationPolicy;
import com.jadaptive.api.auth.AuthenticationService;
import com.jadaptive.api.ui.pages.auth.Login;
import com.jadaptive.api.user.User;

import jakarta.servlet.http.HttpServletRequest;

public abstract class AuthenticatedPage extends HtmlPage {

	/** With no signed-in user: remembers where to return after logon and redirects to Login. */
	public static void redirectIfLoginNeeded(PageCache pageCache, AuthenticationService authenticationService,
			AuthenticationPolicy policy, HttpServletRequest request) {
		if(stubs.host.Context.user() == null) {
			var uri = request.getRequestURI() + (request.getQueryString() == null ? "" : "?" + request.getQueryString());
			authenticationService.createAuthenticationState(policy, new UriRedirect(uri));
			throw new PageRedirect(pageCache.getPage(Login.class));
		}
	}

	/** The signed-in user (null when none). */
	protected User getCurrentUser() {
		return stubs.host.Context.user();
	}
}
