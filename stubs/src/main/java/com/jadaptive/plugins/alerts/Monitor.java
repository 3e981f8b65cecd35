// Stand-in for the host platform's alert source, queried for the dashboard.
package com.jadaptive.plugins.alerts;

import java.util.Optional;

import org.pf4j.ExtensionPoint;

public interface Monitor extends ExtensionPoint {

	/** ADMINISTRATOR alerts are shown to administrators, USER alerts to any signed-in user. */
	enum Scope {
		ADMINISTRATOR, USER
	}

	Optional<Alert> query();

	default Scope scope() {
		return Scope.ADMINISTRATOR;
	}
}
