/*
 * Defines a timed network client type that admits many devices, authenticated by embedded browser
 * or device token. Each device expires either at a set time of day or after a fixed duration. The
 * expire field picks the mode, and the form shows only the time field or only the duration and
 * unit fields to match. getExpiryTime works out the deadline from the device's creation date
 * alone.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.template.FieldRenderer;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.ObjectView;
import com.jadaptive.api.template.ObjectViewDefinition;
import com.jadaptive.api.template.ValidationType;
import com.jadaptive.api.template.Validator;
import com.jadaptive.api.template.Validators;

import java.time.Instant;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@ObjectDefinition(resourceKey = TimedNetworkClient.RESOURCE_KEY, bundle = "networkClients")
@ObjectViewDefinition(value = TimedNetworkClient.EXPIRY_VIEW, weight = 0)
public final class TimedNetworkClient extends NetworkClient {

	private static final long serialVersionUID = 5905082597228362004L;

	public final static String RESOURCE_KEY = "timedClient";
	public final static String EXPIRY_VIEW = "expiryView";

	@ObjectField(type = FieldType.ENUM, defaultValue = "TIME_OF_DAY")
	@ObjectView(value = EXPIRY_VIEW, renderer = FieldRenderer.RADIO_BUTTON)
	private Expire expire = Expire.TIME_OF_DAY;

	@ObjectField(type = FieldType.TIME, defaultValue = "00:00")
	@ObjectView(value = EXPIRY_VIEW, dependsOn = "expire", dependsValue = "TIME_OF_DAY")
	@Validators({ @Validator(type = ValidationType.TIME_24), @Validator(type = ValidationType.REQUIRED) })
	private String time = "00:00";

	@ObjectField(type = FieldType.INTEGER, defaultValue = "24")
	@ObjectView(value = EXPIRY_VIEW, dependsOn = "expire", dependsValue = "DURATION")
	@Validator(type = ValidationType.REQUIRED)
	private int duration = 24;

	/**
	 * The meta restricts the form to DAYS, HOURS and MINUTES, although any TimeUnit can be set
	 * through the setter.
	 */
	@ObjectField(type = FieldType.ENUM, defaultValue = "HOURS", meta = "include=DAYS:HOURS:MINUTES")
	@ObjectView(value = EXPIRY_VIEW, dependsOn = "expire", dependsValue = "DURATION")
	private TimeUnit unit = TimeUnit.HOURS;

	public TimedNetworkClient() {
	}

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public Expire getExpire() {
		return expire;
	}

	public void setExpire(Expire expire) {
		this.expire = expire;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public TimeUnit getUnit() {
		return unit;
	}

	public void setUnit(TimeUnit unit) {
		this.unit = unit;
	}

	@Override
	public Instant getExpiryTime(NetworkDevice device, Instant lastHandshake) {
		switch (expire) {
		case DURATION:
			// Adds duration times one unit to the creation instant; with unit HOURS and duration
			// 24, a device created at 09:15 expires at 09:15 the next day.
			return device.getCreated().toInstant()
					.plus(unit.toChronoUnit().getDuration().multipliedBy(duration));
		case TIME_OF_DAY:
			// Only the first two parts are read, so "07:30:45" is treated as 07:30. A non-numeric
			// part makes Integer.parseInt throw NumberFormatException.
			String[] timeArr = time.split(":");
			if (timeArr.length > 1) {
				// Calendar.getInstance uses the JVM's default time zone, so the hour and minute
				// are read as local time.
				Calendar cal = Calendar.getInstance();
				cal.setTime(device.getCreated());
				cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeArr[0]));
				cal.set(Calendar.MINUTE, Integer.parseInt(timeArr[1]));
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				// For example, with time "00:00" and a device created at 14:30, midnight of that
				// day is earlier, so the expiry moves to midnight of the next day.
				if (cal.getTimeInMillis() < device.getCreated().getTime()) {
					/* Its before the device was created, so add 1 day */
					cal.add(Calendar.DAY_OF_YEAR, 1);
				}
				return cal.toInstant();
			} else
				throw new IllegalArgumentException("Invalid duration " + time);
		default:
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public Longevity getLongevity() {
		return Longevity.TIMED;
	}

	@Override
	public Multiplicity getMultiplicity() {
		return Multiplicity.MANY_DEVICES;
	}

	@Override
	public List<AuthMethod> getAuthMethods() {
		return Arrays.asList(AuthMethod.EMBEDDED_BROWSER, AuthMethod.DEVICE_TOKEN);
	}
}
