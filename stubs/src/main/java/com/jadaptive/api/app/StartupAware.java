// Stand-in for the host platform's startup callback: called once after all plugins started, by position.
package com.jadaptive.api.app;

public interface StartupAware {

	void onApplicationStartup();

	default Integer getStartupPosition() {
		return 0;
	}
}
