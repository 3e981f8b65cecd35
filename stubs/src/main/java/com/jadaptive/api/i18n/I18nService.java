// Stand-in for the host platform's i18n service (bundles i18n/<bundle>.properties, see stubs.web.I18n).
package com.jadaptive.api.i18n;

import java.util.Locale;

import stubs.web.I18n;

public class I18nService {

	public String format(String bundle, Locale locale, String key, Object... args) {
		return I18n.format(bundle, key, args);
	}
}
