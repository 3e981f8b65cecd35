// Stand-in for the host platform's access error.
package com.jadaptive.api.permissions;

public class AccessDeniedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AccessDeniedException(String message) {
		super(message);
	}
}
