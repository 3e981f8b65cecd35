// Stand-in for the host platform's controller annotation: user = true needs a signed-in user (else 403).
package com.jadaptive.api.permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface AuthenticatedContext {
	boolean user() default false;
}
