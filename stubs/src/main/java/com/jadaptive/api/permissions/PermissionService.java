// Stand-in for the host platform's permission service: administrator flag and user/system contexts.
package com.jadaptive.api.permissions;

import com.jadaptive.api.user.User;

public interface PermissionService {

	/** Ends the context it was returned for. */
	interface Scope extends AutoCloseable {
		@Override
		void close();
	}

	boolean isAdministrator();

	void assertAdministrator() throws AccessDeniedException;

	Scope systemContext();

	Scope userContext(User user);
}
