// Stand-in for the host platform's alert kinds.
package com.jadaptive.plugins.alerts;

public enum AlertType {
	SETUP, WARNING, DOWNLOAD
}
