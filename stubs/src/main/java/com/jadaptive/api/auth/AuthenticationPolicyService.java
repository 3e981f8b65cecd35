// Stand-in for the host platform's policy service: only the members the plugins call.
package com.jadaptive.api.auth;

public interface AuthenticationPolicyService {

	<T extends AuthenticationPolicy> T getDefaultPolicy(Class<T> type);
}
