// Stand-in for the host platform's page: a UI page addressed as /app/ui/{uri}.
package com.jadaptive.api.ui;

import org.pf4j.ExtensionPoint;

public interface Page extends ExtensionPoint {

	String getUri();
}
