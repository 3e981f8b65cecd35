/*
 * Singleton settings for password expiry notifications, exposed as an authentication
 * configuration, with event templates generated for it. It holds the daily send time and the days
 * before expiry on which warnings go out. PasswordNotificationJob reads both fields, and
 * PasswordNotificationServiceImpl reads the send time to schedule the job.
 */
package com.mivarex.plugins.express;

import com.jadaptive.api.auth.AuthenticationConfig;
import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.events.GenerateEventTemplates;
import com.jadaptive.api.repository.SingletonUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;

@ObjectDefinition(resourceKey = PasswordNotificationConfiguration.RESOURCE_KEY, type = ObjectType.SINGLETON, bundle = "express")
@AuthenticationConfig(resourceKey = PasswordNotificationConfiguration.RESOURCE_KEY, icon = "fa-clock", bundle = "express")
@GenerateEventTemplates
public class PasswordNotificationConfiguration extends SingletonUUIDEntity {

	private static final long serialVersionUID = 6759411959425918735L;
	public static final String RESOURCE_KEY = "passwordNotificationConfiguration";

	/**
	 * Stored as text in hour:minute form. The job compares it to the current minute using the
	 * HH:mm pattern, and the service splits it at the colon to find the next run.
	 */
	@ObjectField(type = FieldType.TIME, defaultValue = "08:00")
	private String sendTime;

	/**
	 * Comma-separated day counts. With the default, warnings go out 1, 3, 7 and 14 days before
	 * expiry. The job skips blank parts and entries that are not numbers.
	 */
	@ObjectField(type = FieldType.TEXT, defaultValue = "1,3,7,14")
	private String daysBeforeExpiry;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getDaysBeforeExpiry() {
		return daysBeforeExpiry;
	}

	public void setDaysBeforeExpiry(String daysBeforeExpiry) {
		this.daysBeforeExpiry = daysBeforeExpiry;
	}

}
