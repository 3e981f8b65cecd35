// Stand-in for the host platform's sign-in page (/app/ui/login); its form posts to /app/api/logon.
package com.jadaptive.api.ui.pages.auth;

import com.jadaptive.api.ui.AuthenticationPage;

public class Login extends AuthenticationPage {

	@Override
	public String getUri() {
		return "login";
	}
}
