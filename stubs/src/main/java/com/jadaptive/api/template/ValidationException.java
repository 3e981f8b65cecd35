// Stand-in for the host platform's validation error.
package com.jadaptive.api.template;

public class ValidationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}
}
