/*
 * Contract for sending the password expiring and expired messages, and for computing when the
 * notification job should next run.
 */
package com.mivarex.plugins.express;

import com.jadaptive.api.user.User;

import java.util.Date;

public interface PasswordNotificationService {

	void sendPasswordExpiringNotification(User user, String resetUrl, Date expiryDate);
	void sendPasswordExpiredNotification(User user, String resetUrl, Date expiryDate);
	Date getNextSchedule();
}
