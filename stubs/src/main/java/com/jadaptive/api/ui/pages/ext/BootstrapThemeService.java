// Stand-in for the host platform's theme service: the theme is set with -Dhost.theme (e.g. dark).
package com.jadaptive.api.ui.pages.ext;

public class BootstrapThemeService {

	public enum Theme {
		DEFAULT, DARK;

		public boolean isDark() {
			return this == DARK;
		}
	}

	public Theme getTheme() {
		return "dark".equalsIgnoreCase(System.getProperty("host.theme")) ? Theme.DARK : Theme.DEFAULT;
	}
}
