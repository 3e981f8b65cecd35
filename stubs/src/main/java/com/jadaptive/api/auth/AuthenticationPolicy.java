// Stand-in for the host platform's authentication policy object.
package com.jadaptive.api.auth;

import com.jadaptive.api.repository.NamedUUIDEntity;

public abstract class AuthenticationPolicy extends NamedUUIDEntity {

	private static final long serialVersionUID = 1L;

	public abstract boolean isSessionRequired();

	public abstract boolean isLoginPolicy();
}
