// Stand-in for the host platform's session error.
package com.jadaptive.api.session;

public class UnauthorizedException extends Exception {

	private static final long serialVersionUID = 1L;
}
