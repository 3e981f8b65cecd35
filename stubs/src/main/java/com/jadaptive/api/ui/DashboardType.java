// Stand-in for the host platform's dashboard section type.
package com.jadaptive.api.ui;

public interface DashboardType {
}
