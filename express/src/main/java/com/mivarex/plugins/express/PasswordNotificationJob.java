/*
 * Scheduled per-tenant task that emails users whose passwords have expired or will soon expire.
 * execute continues only when the current minute equals the configured send time.
 * notifyExpiringUsers then walks every user and skips those without password change support or
 * without an expiry date. Each remaining user goes to PasswordNotificationService: an expired
 * password gets the expired message on every qualifying run, and an unexpired one gets a warning
 * only on the listed days before expiry.
 */
package com.mivarex.plugins.express;

import com.jadaptive.api.db.SingletonObjectDatabase;
import com.jadaptive.api.scheduler.TenantTask;
import com.jadaptive.api.scheduler.TenantTaskConfig;
import com.jadaptive.api.tenant.TenantService;
import com.jadaptive.api.user.UserService;
import com.jadaptive.utils.Utils;
import com.sshtools.gardensched.Affinity;
import com.sshtools.gardensched.TaskConfig;
import com.sshtools.gardensched.TaskContext;
import com.sshtools.gardensched.TaskProgress;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Extension;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
@TaskConfig(affinity = Affinity.ANY, key = "passwordNotificationJob", bundle = "express")
@TenantTaskConfig(allowRunNow = true, allowTenantRunNow = true, logging = true)
public class PasswordNotificationJob implements TenantTask {

	private static final long serialVersionUID = 4998842452229254606L;
	/**
	 * HH needs two hour digits, so a send time such as "8:00" fails to parse and is reported as
	 * invalid.
	 */
	private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm");

	@Autowired
	private SingletonObjectDatabase<PasswordNotificationConfiguration> configDb;

	@Autowired
	private UserService userService;

	@Autowired
	private PasswordNotificationService notificationService;
	
	@Autowired
	private TenantService tenantService;

	@Override
	public void execute() throws Exception {

		var ctx = TaskContext.get();
		TaskProgress progress = ctx.progress();
		
		var config = configDb.getObject(PasswordNotificationConfiguration.class);
		var sendTime = config.getSendTime();
		// A blank send time ends the run with a progress message and sends nothing.
		if (StringUtils.isBlank(sendTime)) {
			progress.message("express", "passwordNotifications.noSendTime");
			return;
		}
		
		// Seconds and nanos are cleared so the comparison is to the minute; a run at 08:00:42
		// still matches a target of 08:00.
		var now = LocalTime.now().withSecond(0).withNano(0);

		LocalTime target;
		try {
			target = LocalTime.parse(sendTime, TIME_FORMAT);
		} catch (DateTimeParseException e) {
			progress.message("express", "passwordNotifications.invalidSendTime", sendTime);
			return;
		}

		// A run at any other minute, including a manual run-now, returns without sending.
		if (!now.equals(target)) {
			return;
		}

		notifyExpiringUsers(config);
	}

	protected void notifyExpiringUsers(PasswordNotificationConfiguration config) throws Exception {

		var daysOffsets = parseDaysBefore(config.getDaysBeforeExpiry());
		// The reset link is built once per run from the current tenant's hostname and is shared by
		// every message.
		final var url = String.format("https://%s/start-password-reset", tenantService.getCurrentTenant().getHostname());
		
		for(var user : userService.allObjects()) {
			
			if (!userService.supportsPasswordChange(user)) {
				continue;
			}
			
			var expiryDate = userService.getPasswordExpiryDate(user);
			if (expiryDate == null) {
				continue;
			}

			// Only an expiry that Utils.today() is strictly after counts as expired. Otherwise the
			// day-offset check decides whether a warning is sent.
			if(Utils.today().after(expiryDate)) {
				notificationService.sendPasswordExpiredNotification(user, url, expiryDate);
			}
			else if (shouldSendNotification(expiryDate, config, daysOffsets)) {
				notificationService.sendPasswordExpiringNotification(user, url, expiryDate);
			}
		}
	}

	/**
	 * Counts whole calendar days from today to the expiry date in the system time zone. It returns
	 * true only when the count is non-negative and listed. For example, an expiry seven calendar
	 * days after today gives 7, which is in the default list.
	 */
	private boolean shouldSendNotification(Date expiryDate, PasswordNotificationConfiguration config,
			Set<Integer> daysOffsets) {
		
		if (expiryDate == null) {
			return false;
		}
		
		// An empty offset set disables all warnings, though expired messages are still sent.
		if (daysOffsets.isEmpty()) {
			return false;
		}

		var zone = ZoneId.systemDefault();
		var today = LocalDate.now(zone);
		var expiry = Instant.ofEpochMilli(expiryDate.getTime()).atZone(zone).toLocalDate();

		var daysUntil = ChronoUnit.DAYS.between(today, expiry);
		// Past dates give a negative count and never match. The int cast only affects counts that
		// are already non-negative.
		return daysUntil >= 0 && daysOffsets.contains((int) daysUntil);
	}

	/**
	 * Splits on commas, trims each part and keeps the parts that parse as integers in a set, so
	 * duplicates collapse. Blank input gives an empty set. For example, " 1, 3,,x,3" yields {1,
	 * 3}.
	 */
	private Set<Integer> parseDaysBefore(String daysBeforeExpiry) {

		var values = new HashSet<Integer>();
		if (StringUtils.isBlank(daysBeforeExpiry)) {
			return values;
		}

		for (var part : daysBeforeExpiry.split(",")) {
			var trimmed = part.trim();
			if (trimmed.isEmpty()) {
				continue;
			}
			try {
				values.add(Integer.parseInt(trimmed));
			} catch (NumberFormatException e) {
				// Ignore invalid entries
			}
		}

		return values;
	}
}
