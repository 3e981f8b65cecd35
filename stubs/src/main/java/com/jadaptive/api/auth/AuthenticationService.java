// Stand-in for the host platform's authentication service: only the members the plugins call.
package com.jadaptive.api.auth;

import com.jadaptive.api.tenant.Tenant;
import com.jadaptive.api.ui.Redirect;
import com.jadaptive.api.user.User;

import java.util.Optional;

public interface AuthenticationService {

	/** Result of an ad-hoc logon; its session is the signed-in user. */
	record Logon(User user) implements AutoCloseable {
		public Optional<Logon> session() {
			return Optional.of(this);
		}
		public User getUser() {
			return user;
		}
		@Override
		public void close() {
		}
	}

	void createAuthenticationState(AuthenticationPolicy policy, Redirect redirect);

	Logon logonUser(String username, String password, Tenant tenant, String remoteAddress, String userAgent);
}
