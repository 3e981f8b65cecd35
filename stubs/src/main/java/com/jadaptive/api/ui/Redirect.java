// Stand-in for the host platform's redirect: thrown anywhere, answered with a 302.
package com.jadaptive.api.ui;

public abstract class Redirect extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public abstract String getUri();
}
