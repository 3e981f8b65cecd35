// Stand-in for the host platform's "no such object" error.
package com.jadaptive.api.entity;

public class ObjectNotFoundException extends ObjectException {

	private static final long serialVersionUID = 1L;

	public ObjectNotFoundException(String message) {
		super(null, message);
	}
}
