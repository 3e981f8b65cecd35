// Stand-in for the host platform's marker of an authentication settings object.
package com.jadaptive.api.auth;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AuthenticationConfig {
	String resourceKey();
	String icon() default "";
	String bundle() default "";
}
