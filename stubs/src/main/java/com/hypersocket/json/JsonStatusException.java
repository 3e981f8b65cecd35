// Stand-in for the JSON API client library's status failure: the API answered something other than HTTP 200.
package com.hypersocket.json;

public class JsonStatusException extends Exception {

	private static final long serialVersionUID = 1L;

	public JsonStatusException(int statusCode) {
		super("The JSON API answered HTTP status " + statusCode);
	}
}
