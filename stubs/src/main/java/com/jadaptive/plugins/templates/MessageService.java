// Stand-in for the host platform's templated mail service.
package com.jadaptive.plugins.templates;

import com.jadaptive.plugins.email.RecipientHolder;
import com.jadaptive.utils.StaticResolver;

public interface MessageService {

	void sendMessage(String templateKey, StaticResolver tokens, RecipientHolder recipient);
}
