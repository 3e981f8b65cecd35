// Stand-in for the host platform's mail recipient.
package com.jadaptive.plugins.email;

import com.jadaptive.api.user.User;

public class RecipientHolder {

	private final String email;

	public RecipientHolder(User user) {
		this.email = user.getEmail();
	}

	public String getEmail() {
		return email;
	}
}
