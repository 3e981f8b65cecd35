// Stand-in for the host platform's cron job (the stand-in host runs no cron).
package com.jadaptive.api.scheduler;

import org.pf4j.ExtensionPoint;

public interface ScheduledTask extends ExtensionPoint {

	void execute() throws Exception;
}
