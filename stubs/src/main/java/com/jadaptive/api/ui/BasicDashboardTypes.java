// Stand-in for the host platform's dashboard section types.
package com.jadaptive.api.ui;

public enum BasicDashboardTypes implements DashboardType {
	SERVER_INFORMATION
}
