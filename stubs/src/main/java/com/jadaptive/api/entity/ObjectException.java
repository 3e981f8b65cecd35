// Stand-in for the host platform's object error; a (bundle, key) message is read from the i18n bundles (no bundle: the key is the message).
package com.jadaptive.api.entity;

public class ObjectException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String bundle;
	private final Object[] args;

	public ObjectException(String bundle, String key, Object... args) {
		super(key);
		this.bundle = bundle;
		this.args = args;
	}

	@Override
	public String getMessage() {
		return bundle == null ? super.getMessage() : stubs.web.I18n.format(bundle, super.getMessage(), args);
	}
}
