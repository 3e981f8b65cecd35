// Stand-in for the host platform's sign-in page base.
package com.jadaptive.api.ui;

import jakarta.servlet.http.HttpSession;

public abstract class AuthenticationPage extends HtmlPage {

	public static final String UNDECORATED = "authentication.undecorated";

	/** Sign-in pages of this session are shown without the host's navigation. */
	public static void setUndecorated(HttpSession session) {
		session.setAttribute(UNDECORATED, Boolean.TRUE);
	}
}
