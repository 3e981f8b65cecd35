// Stand-in for the host platform's proxy callback service: only the member the plugins call.
package com.jadaptive.plugins.proxy.callback;

public interface CallbackService {

	/** The connected callback whose memo is the given one, else null. */
	Callback getConnectedCallbackByMemo(String memo);
}
