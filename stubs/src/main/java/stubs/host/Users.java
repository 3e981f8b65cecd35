// The stand-in host's user service: users live in the Store (objects API resource key "user"); admin is made at start.
package stubs.host;

import com.jadaptive.api.user.User;
import com.jadaptive.api.user.UserService;

import java.util.Date;
import java.util.Objects;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Service;

@Service
public class Users implements UserService {

	@PostConstruct
	void createAdministrator() {
		var admin = Store.newObject(User.class);
		admin.setUsername("admin");
		admin.setName("Administrator");
		admin.setPassword(System.getProperty("host.adminPassword", "admin"));
		admin.setAdministrator(true);
		Store.save(admin);
	}

	/** The user with these credentials, or null. */
	public User logon(String username, String password) {
		return Store.list(User.class).stream()
				.filter(u -> Objects.equals(u.getUsername(), username) && password != null && password.equals(u.getPassword()))
				.findFirst().orElse(null);
	}

	@Override
	public Iterable<User> allObjects() {
		return Store.list(User.class);
	}

	@Override
	public boolean supportsPasswordChange(User user) {
		return !Boolean.FALSE.equals(user.getPasswordChangeAllowed());
	}

	@Override
	public Date getPasswordExpiryDate(User user) {
		return user.getPasswordExpiry();
	}
}
