/*
 * Sends the password expiry messages and keeps the notification job scheduled. At each tenant
 * start, and after every save of the notification configuration, it schedules a new
 * PasswordNotificationJob under one fixed task id, replacing the earlier one. The first run is at
 * the next occurrence of the send time and later runs follow every 24 hours. Each send method
 * fills a token resolver for its message template and addresses the message to the user.
 */
package com.mivarex.plugins.express;

import com.jadaptive.api.app.AutowiredExtension;
import com.jadaptive.api.app.StartupAware;
import com.jadaptive.api.db.SingletonObjectDatabase;
import com.jadaptive.api.events.EventService;
import com.jadaptive.api.scheduler.SchedulerService;
import com.jadaptive.api.tenant.Tenant;
import com.jadaptive.api.tenant.TenantAware;
import com.jadaptive.api.user.User;
import com.jadaptive.plugins.email.RecipientHolder;
import com.jadaptive.plugins.templates.MessageService;
import com.jadaptive.utils.StaticResolver;
import com.jadaptive.utils.Utils;
import com.sshtools.gardensched.ConflictResolution;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PasswordNotificationServiceImpl implements PasswordNotificationService, TenantAware, StartupAware {

	@AutowiredExtension
	private MessageService messageService;

	@Autowired
	private EventService eventService;

	@Autowired
	private SchedulerService schedulerService;

	@Autowired
	private SingletonObjectDatabase<PasswordNotificationConfiguration> configDb;

	/**
	 * A fixed id lets ConflictResolution.REPLACE swap out the existing task on each reschedule, so
	 * no duplicate is added.
	 */
	private static final String PASSWORD_EXPIRING_TASK_UUID = "ff660769-a7d8-4a14-8366-bf7bbcde7b23";

	@Override
	public void sendPasswordExpiringNotification(User user, String resetUrl, Date expiryDate) {
		var data = new StaticResolver();
		data.addToken("user", user);
		data.addToken("displayName", user.getDisplayName());
		data.addToken("expiryDate", Utils.formatDate(expiryDate));
		data.addToken("resetUrl", resetUrl);
		// Remaining days are rounded up and floored at zero. For example, 36 hours left gives
		// ceil(1.5) = 2, and a past expiry gives 0.
		var millisRemaining = expiryDate.getTime() - System.currentTimeMillis();
		var daysRemaining = (long) Math.max(0, Math.ceil(millisRemaining / (1000d*60d*60d*24d)));
		data.addToken("daysRemaining", daysRemaining);
		messageService.sendMessage(MessageTemplates.PASSWORD_EXPIRING, data, new RecipientHolder(user));
	}

	@Override
	public void sendPasswordExpiredNotification(User user, String resetUrl, Date expiryDate) {
		var data = new StaticResolver();
		data.addToken("user", user);
		data.addToken("displayName", user.getDisplayName());
		data.addToken("expiryDate", Utils.formatDate(expiryDate));
		data.addToken("resetUrl", resetUrl);
		messageService.sendMessage(MessageTemplates.PASSWORD_EXPIRED, data, new RecipientHolder(user));
	}

	@Override
	public void tenantStarted(Tenant tenant) {
		// Scheduling at tenant start means the job exists without waiting for a configuration
		// save.
		scheduleNotifications();
	}

	@Override
	public Date getNextSchedule() {

		var config = configDb.getObject(PasswordNotificationConfiguration.class);
		var time = config.getSendTime();
		var c = Calendar.getInstance();
		var timezone = TimeZone.getDefault().getID();
		c.setTimeZone(TimeZone.getTimeZone(timezone));
		// The send time is split at its first colon into hour and minute; "08:00" gives hour 8 and
		// minute 0.
		var idx = time.indexOf(':');
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, idx)));
		c.set(Calendar.MINUTE, Integer.parseInt(time.substring(idx + 1)));
		c.set(Calendar.SECOND, 0);
		// If today's send time has already passed, the first run moves to the same time tomorrow.
		// For example, at 09:15 a send time of 08:00 yields 08:00 tomorrow.
		if (c.getTime().before(new Date())) {
			/* next day */
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return c.getTime();
	}

	private void scheduleNotifications() {
		// The job repeats every 24 hours from the first run and checks the minute itself before
		// sending.
		schedulerService.schedule(new PasswordNotificationJob(), getNextSchedule(),
				TimeUnit.HOURS.toMillis(24), PASSWORD_EXPIRING_TASK_UUID, ConflictResolution.REPLACE);
	}

	@Override
	public Integer getStartupPosition() {
		return Integer.MAX_VALUE;
	}

	@Override
	public void onApplicationStartup() {
		// A listener on configuration saves means a changed send time reschedules the job at once.
		eventService.saved(PasswordNotificationConfiguration.class, e -> scheduleNotifications());
	}


}
