// Stand-in for the host platform's home page choice for a signed-in user.
package com.jadaptive.api.ui;

import java.util.Collection;
import java.util.Optional;

public interface HomePageResolver {

	int getWeight();

	Collection<String> getPermissions();

	Optional<Class<? extends Page>> resolve();
}
