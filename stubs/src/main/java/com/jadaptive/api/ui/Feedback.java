// Stand-in for the host platform's feedback: messages queued in the session and shown on the next page.
package com.jadaptive.api.ui;

import java.util.ArrayList;
import java.util.List;

import com.jadaptive.api.servlet.Request;

public class Feedback {

	public static final String ATTR = "feedback";

	/** One queued message: type (success/error), bundle, key and arguments. */
	public record Message(String type, String bundle, String key, Object[] args) { }

	public static void success(String bundle, String key, Object... args) {
		queue("success", bundle, key, args);
	}

	public static void error(String bundle, String key, Object... args) {
		queue("error", bundle, key, args);
	}

	@SuppressWarnings("unchecked")
	private static void queue(String type, String bundle, String key, Object[] args) {
		var session = Request.get().getSession();
		var list = (List<Message>) session.getAttribute(ATTR);
		if(list == null) {
			session.setAttribute(ATTR, list = new ArrayList<>());
		}
		list.add(new Message(type, bundle, key, args));
	}
}
