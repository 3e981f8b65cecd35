// Stand-in for the host platform's redirect to a page.
package com.jadaptive.api.ui;

public class PageRedirect extends Redirect {

	private static final long serialVersionUID = 1L;
	private final String uri;

	public PageRedirect(Page page) {
		this.uri = "/app/ui/" + page.getUri();
	}

	public PageRedirect(Class<? extends Page> page) {
		this(PageCache.get().getPage(page));
	}

	@Override
	public String getUri() {
		return uri;
	}
}
