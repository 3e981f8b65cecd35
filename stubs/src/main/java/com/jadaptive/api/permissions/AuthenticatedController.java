// Stand-in for the host platform's controller base: the signed-in user of the request.
package com.jadaptive.api.permissions;

import org.pf4j.ExtensionPoint;

import com.jadaptive.api.app.App;
import com.jadaptive.api.tenant.Tenant;
import com.jadaptive.api.tenant.TenantService;
import com.jadaptive.api.user.User;

import stubs.host.Context;

public abstract class AuthenticatedController implements ExtensionPoint {

	protected User getCurrentUser() throws AccessDeniedException {
		if(Context.user() == null) {
			throw new AccessDeniedException("No user is signed in");
		}
		return Context.user();
	}

	protected boolean hasUserContext() {
		return Context.user() != null;
	}

	protected Tenant getCurrentTenant() {
		return App.bean(TenantService.class).getCurrentTenant();
	}
}
