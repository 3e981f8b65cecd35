// Stand-in for the host platform's policy used on the login page.
package com.jadaptive.api.auth;

public abstract class LoginAuthenticationPolicy extends AuthenticationPolicy {

	private static final long serialVersionUID = 1L;
}
