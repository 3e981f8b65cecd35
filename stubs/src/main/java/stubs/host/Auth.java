// The stand-in host's permissions (administrator flag, user/system contexts), authentication and default policies.
package stubs.host;

import com.jadaptive.api.auth.AuthenticationPolicy;
import com.jadaptive.api.auth.AuthenticationPolicyService;
import com.jadaptive.api.auth.AuthenticationService;
import com.jadaptive.api.permissions.AccessDeniedException;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.servlet.Request;
import com.jadaptive.api.tenant.Tenant;
import com.jadaptive.api.ui.Redirect;
import com.jadaptive.api.user.User;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class Auth implements PermissionService, AuthenticationService, AuthenticationPolicyService {

	public static final String REDIRECT = "authenticationState.redirect";

	@Autowired
	private Users users;

	@Override
	public boolean isAdministrator() {
		var user = Context.user();
		return Context.system() || (user != null && Boolean.TRUE.equals(user.getAdministrator()));
	}

	@Override
	public void assertAdministrator() throws AccessDeniedException {
		if(!isAdministrator()) {
			throw new AccessDeniedException("Administrators only");
		}
	}

	@Override
	public Scope systemContext() {
		return Context.enter(Context.user(), true);
	}

	@Override
	public Scope userContext(User user) {
		return Context.enter(user, false);
	}

	@Override
	public void createAuthenticationState(AuthenticationPolicy policy, Redirect redirect) {
		Request.get().getSession().setAttribute(REDIRECT, redirect.getUri());
	}

	@Override
	public Logon logonUser(String username, String password, Tenant tenant, String remoteAddress, String userAgent) {
		var user = users.logon(username, password);
		if(user == null) {
			throw new AccessDeniedException("Invalid username or password");
		}
		return new Logon(user);
	}

	@Override
	public <T extends AuthenticationPolicy> T getDefaultPolicy(Class<T> type) {
		var policies = Store.list(type);
		if(!policies.isEmpty()) {
			return policies.get(0);
		}
		var policy = Store.newObject(type);
		policy.setName("Default");
		return Store.save(policy);
	}
}
