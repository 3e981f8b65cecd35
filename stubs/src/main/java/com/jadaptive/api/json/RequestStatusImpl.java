// Stand-in for the host platform's JSON result of an API call.
package com.jadaptive.api.json;

public class RequestStatusImpl implements RequestStatus {

	private boolean success = true;
	private String message;

	public RequestStatusImpl() {
	}

	public RequestStatusImpl(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
