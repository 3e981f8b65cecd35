// Stand-in for the host platform's session error.
package com.jadaptive.api.session;

public class SessionTimeoutException extends Exception {

	private static final long serialVersionUID = 1L;
}
