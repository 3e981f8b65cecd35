/*
 * Runs a two-step identity verification flow. The start endpoint creates an authentication state
 * under the default IdentityVerificationPolicy and saves the caller's tenant, redirect URL,
 * authorize URL and state in the HTTP session. It then sends the browser to the login page. After
 * login, the finish endpoint reads the redirect and authorize URLs back from that session and
 * redirects the browser. Start must therefore run before finish, in the same session.
 */
package com.mivarex.plugins.express.identity;

import com.jadaptive.api.auth.AuthenticationPolicyService;
import com.jadaptive.api.auth.AuthenticationService;
import com.jadaptive.api.permissions.AuthenticatedContext;
import com.jadaptive.api.servlet.PluginController;
import com.jadaptive.api.session.SessionTimeoutException;
import com.jadaptive.api.session.UnauthorizedException;
import com.jadaptive.api.ui.PageRedirect;
import com.jadaptive.api.ui.UriRedirect;
import com.jadaptive.api.ui.pages.auth.Login;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Objects;

import org.pf4j.Extension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@Extension
public class IdentityController implements PluginController {

	/**
	 * Session attribute keys. Start writes all four, but finish reads only REDIRECT_URL and
	 * AUTHORIZE_URL.
	 */
	private static final String TENANT = "identityVerificationTenant";
	private static final String REDIRECT_URL = "identityVerificationRedirectURL";
	private static final String STATE = "identityVerificationState";
	private static final String AUTHORIZE_URL = "identityVerificationAuthorizeURL";

	@Autowired
	private AuthenticationService authenticationService;
	
	@Autowired
	private AuthenticationPolicyService policyService;

	@RequestMapping(value = "/identity-verification/start", method = {RequestMethod.GET, RequestMethod.POST})
	public void startIdentityVerification(HttpServletRequest request, HttpServletResponse response, @RequestParam String tenant, @RequestParam String redirectURL, @RequestParam String authorizeURL, @RequestParam String state) throws FileNotFoundException {
		// The UriRedirect names the finish endpoint as where this authentication state returns the
		// user.
		authenticationService.createAuthenticationState(policyService.getDefaultPolicy(IdentityVerificationPolicy.class), new UriRedirect("/identity-verification/finish"));
		request.getSession().setAttribute(TENANT, tenant);
		request.getSession().setAttribute(REDIRECT_URL, redirectURL);
		request.getSession().setAttribute(AUTHORIZE_URL, authorizeURL);
		request.getSession().setAttribute(STATE, state);
		// The method throws rather than returns, and the PageRedirect carries the move to the
		// login page, so the method never completes normally.
		throw new PageRedirect(Login.class);
	}
	
	@RequestMapping(value = "/identity-verification/finish", method = {RequestMethod.GET, RequestMethod.POST})
	@AuthenticatedContext(user = true)
	public void completeIdentityVerification(HttpServletRequest request, HttpServletResponse response) throws UnauthorizedException, SessionTimeoutException, IOException {
		var redirectURL = (String) request.getSession().getAttribute(REDIRECT_URL);
		// The stored value is decoded as UTF-8 before parsing, so "%2Fhome" becomes "/home". If
		// start never ran, the attribute is null, and the check below answers 400.
		var target = Objects.isNull(redirectURL) ? null : URI.create(URLDecoder.decode(redirectURL, "UTF-8"));
		// Only an address on this server: a path, or a URL whose host is this server's.
		if(Objects.isNull(target) || ((Objects.nonNull(target.getScheme()) || Objects.nonNull(target.getRawAuthority()))
				&& !request.getServerName().equalsIgnoreCase(target.getHost()))) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		// The authorize URL from the session is appended as stored; a target of "/home" gives
		// "/home?response=admin&authorizeURL=...".
		response.sendRedirect(target + "?response=admin&authorizeURL=" + request.getSession().getAttribute(AUTHORIZE_URL));
	}
}
