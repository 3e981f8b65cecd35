// Stand-in for the host platform's redirect to a URI.
package com.jadaptive.api.ui;

public class UriRedirect extends Redirect {

	private static final long serialVersionUID = 1L;
	private final String uri;

	public UriRedirect(String uri) {
		this.uri = uri;
	}

	@Override
	public String getUri() {
		return uri;
	}
}
