// Stand-in for the host platform's settings menu annotation on an object class.
package com.jadaptive.api.ui.pages.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigurationItem {
	String icon();
	String bundle() default "";
	String resourceKey() default "";
	boolean system() default false;
	String path() default "";
}
