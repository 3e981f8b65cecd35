// Stand-in for the host platform's dashboard alert with its action buttons.
package com.jadaptive.plugins.alerts;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Alert {

	public enum Dismission {
		NEVER, RESTART, DURATION, FOREVER
	}

	/** An action's work; it may throw (a Redirect ends it). */
	public interface Callback {
		void run() throws Exception;
	}

	public record Action(String i18n, String icon, Callback action, String cssClass) { }

	private String icon;
	private String iconGroup = "fa-solid";
	private String bundle;
	private String resourceKey;
	private AlertType type;
	private String[] contentArguments = new String[0];
	private final List<Action> actions = new ArrayList<>();

	public String getIcon() { return icon; }
	public String getIconGroup() { return iconGroup; }
	public String getBundle() { return bundle; }
	public String getResourceKey() { return resourceKey; }
	public AlertType getType() { return type; }
	public String[] getContentArguments() { return contentArguments; }
	public List<Action> getActions() { return actions; }

	public static class Builder {

		private final Alert alert = new Alert();

		public Builder icon(String icon) { alert.icon = icon; return this; }
		public Builder iconGroup(String iconGroup) { alert.iconGroup = iconGroup; return this; }
		public Builder bundle(String bundle) { alert.bundle = bundle; return this; }
		public Builder resourceKey(String resourceKey) { alert.resourceKey = resourceKey; return this; }
		public Builder type(AlertType type) { alert.type = type; return this; }
		// The stand-in dashboard offers no dismissal, so these settings are dropped.
		public Builder dismission(Dismission dismission) { return this; }
		public Builder dimissDuration(Duration duration) { return this; }
		public Builder dismissBundle(String bundle) { return this; }
		public Builder contentArguments(String... args) { alert.contentArguments = args; return this; }

		public Builder action(String i18n, String icon, Callback action, String cssClass) {
			alert.actions.add(new Action(i18n, icon, action, cssClass));
			return this;
		}

		public Alert build() {
			return alert;
		}
	}
}
