/*
 * Template keys that PasswordNotificationServiceImpl uses for the password expiring and password
 * expired messages.
 */
package com.mivarex.plugins.express;

public interface MessageTemplates {
	String PASSWORD_EXPIRING = "express.password.expiring";
	String PASSWORD_EXPIRED = "express.password.expired";
}
