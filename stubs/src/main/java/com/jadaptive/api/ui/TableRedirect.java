// Stand-in for the host platform's redirect to an object table.
package com.jadaptive.api.ui;

public class TableRedirect extends UriRedirect {

	private static final long serialVersionUID = 1L;

	public TableRedirect(String resourceKey) {
		super("/app/ui/search/" + resourceKey);
	}
}
