// The stand-in host's event service: object listeners run on Store writes, named listeners on published events.
package stubs.host;

import com.jadaptive.api.events.EventService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.springframework.stereotype.Service;

@Service
public class Events implements EventService {

	private record Listener(String kind, Class<?> type, Consumer<Object> consumer) {
	}

	private final List<Listener> listeners = new CopyOnWriteArrayList<>();

	public Events() {
		Store.events = this;
	}

	@SuppressWarnings("unchecked")
	private void add(String kind, Class<?> type, Consumer<?> listener) {
		listeners.add(new Listener(kind, type, (Consumer<Object>) listener));
	}

	@Override
	public <T> void created(Class<T> type, Consumer<T> listener) {
		add("created", type, listener);
	}

	@Override
	public <T> void saved(Class<T> type, Consumer<T> listener) {
		add("saved", type, listener);
	}

	@Override
	public <T> void deleted(Class<T> type, Consumer<T> listener) {
		add("deleted", type, listener);
	}

	@Override
	public <E, T> void on(String name, Class<E> eventType, Class<T> objectType, Consumer<E> listener) {
		add("event:" + name, eventType, listener);
	}

	@Override
	public void eventRegistrations(Runnable registrations) {
		registrations.run();
	}

	@Override
	public void publishEvent(String name, Object event) {
		fire("event:" + name, event);
	}

	void fire(String kind, Object obj) {
		for(var listener : listeners) {
			if(listener.kind().equals(kind) && listener.type().isInstance(obj)) {
				try {
					listener.consumer().accept(obj);
				} catch(RuntimeException e) {
					Host.log.error("Listener for {} failed", kind, e);
				}
			}
		}
	}
}
