// Stand-in for the host platform's marker asking for event templates of an object.
package com.jadaptive.api.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GenerateEventTemplates {
	String value() default "";
}
