// Stand-in for the host platform's Windows secure node service.
package com.jadaptive.plugins.windows.connect;

public interface SecureNodeService {

	long countTable();
}
