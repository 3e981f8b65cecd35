// Stand-in for the host platform's events: object listeners get the object; named events get the published event.
package com.jadaptive.api.events;

import java.util.function.Consumer;

public interface EventService {

	<T> void created(Class<T> type, Consumer<T> listener);

	<T> void saved(Class<T> type, Consumer<T> listener);

	<T> void deleted(Class<T> type, Consumer<T> listener);

	<E, T> void on(String name, Class<E> eventType, Class<T> objectType, Consumer<E> listener);

	void eventRegistrations(Runnable registrations);

	void publishEvent(String name, Object event);
}
