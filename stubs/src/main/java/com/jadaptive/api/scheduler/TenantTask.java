// Stand-in for the host platform's tenant job.
package com.jadaptive.api.scheduler;

import java.io.Serializable;

import org.pf4j.ExtensionPoint;

public interface TenantTask extends ExtensionPoint, Serializable {

	void execute() throws Exception;
}
