// Host side of the proxy callback service: callbacks are stored objects (resourceKey callback) set up through the objects API.
package stubs.support;

import com.jadaptive.plugins.proxy.callback.Callback;
import com.jadaptive.plugins.proxy.callback.CallbackService;

import org.springframework.stereotype.Service;

import stubs.host.Store;

@Service
public class Callbacks implements CallbackService {

	@Override
	public Callback getConnectedCallbackByMemo(String memo) {
		return Store.list(Callback.class).stream()
				.filter(c -> Boolean.TRUE.equals(c.getConnected()) && memo != null && memo.equals(c.getMemo()))
				.findFirst().orElse(null);
	}
}
