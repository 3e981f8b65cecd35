// Stand-in for the host platform's JSON result carrying a resource.
package com.jadaptive.api.json;

public class ResourceStatus<T> extends RequestStatusImpl {

	private T resource;

	public T getResource() {
		return resource;
	}
}
