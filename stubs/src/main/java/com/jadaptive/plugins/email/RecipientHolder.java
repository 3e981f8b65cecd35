// Stand-in for the host platform's mail recipient.
package com.jadaptive.plugins.email;

import com.jadaptive.api.user.User;

public class RecipientHolder {

	private final String name;
	private final String email;

	public RecipientHolder(User user) {
		this.name = user.getDisplayName();
		this.email = user.getEmail();
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}
}
