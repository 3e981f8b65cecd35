// Stand-in for the host platform's token set for message templates.
package com.jadaptive.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class StaticResolver {

	private final Map<String, Object> tokens = new LinkedHashMap<>();

	public void addToken(String name, Object value) {
		tokens.put(name, value);
	}

	public Map<String, Object> getTokens() {
		return tokens;
	}
}
