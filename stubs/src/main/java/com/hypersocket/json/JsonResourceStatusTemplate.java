// Stand-in for the JSON API client library's reply template: success flag and the resource it is about.
package com.hypersocket.json;

public class JsonResourceStatusTemplate<T> {

	boolean success;
	T resource;

	public boolean isSuccess() {
		return success;
	}

	public T getResource() {
		return resource;
	}
}
