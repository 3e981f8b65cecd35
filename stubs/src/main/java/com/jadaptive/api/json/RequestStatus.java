// Stand-in for the host platform's JSON result of an API call.
package com.jadaptive.api.json;

public interface RequestStatus {
}
