// The stand-in host's current user (per thread; the web layer sets it per request) and system context.
package stubs.host;

import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.user.User;

public final class Context {

	private record State(User user, boolean system) {
	}

	private static final ThreadLocal<State> current = new ThreadLocal<>();

	private Context() {
	}

	public static User user() {
		var state = current.get();
		return state == null ? null : state.user();
	}

	public static boolean system() {
		var state = current.get();
		return state != null && state.system();
	}

	/** Runs as the user (or system) until the returned scope closes. */
	public static PermissionService.Scope enter(User user, boolean system) {
		var previous = current.get();
		current.set(new State(user, system));
		return () -> current.set(previous);
	}
}
