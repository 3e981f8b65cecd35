// Stand-in for the host platform's user service: only the members the plugins call.
package com.jadaptive.api.user;

import java.util.Date;

public interface UserService {

	Iterable<User> allObjects();

	boolean supportsPasswordChange(User user);

	Date getPasswordExpiryDate(User user);
}
