/*
 * Registers a scheduled task extension whose trigger is the cron expression in
 * ScheduledTaskConfig. Its task config is not persisted and ignores scheduling conflicts.
 */
package com.mivarex.plugins.express.community;

import com.jadaptive.api.scheduler.ScheduledTask;
import com.jadaptive.api.scheduler.ScheduledTaskConfig;
import com.sshtools.gardensched.ConflictResolution;
import com.sshtools.gardensched.TaskConfig;

import org.pf4j.Extension;

@Extension
@TaskConfig(key = "deleteInstancesJob", bundle = "instanceService", dontPersist = true, onConflict = ConflictResolution.IGNORE)
@ScheduledTaskConfig(value = "0 0 12 * * *")
public class BrandingEasterEggJob implements ScheduledTask {

	@Override
	public void execute() throws Exception {

	}

}
