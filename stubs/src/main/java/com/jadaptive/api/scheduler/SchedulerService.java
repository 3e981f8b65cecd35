// Stand-in for the host platform's scheduler: only the members the plugins call.
package com.jadaptive.api.scheduler;

import com.sshtools.gardensched.ConflictResolution;

import java.time.Duration;
import java.util.Date;

public interface SchedulerService {

	void schedule(TenantTask task, Date first, long periodMillis, String uuid, ConflictResolution onConflict);

	void runLocallyNow(Runnable task);

	void scheduleLocallyIn(Runnable task, Duration delay);
}
