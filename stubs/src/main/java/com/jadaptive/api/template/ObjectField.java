// Stand-in for the host platform's object field annotation.
package com.jadaptive.api.template;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ObjectField {
	FieldType type();
	String defaultValue() default "";
	boolean hidden() default false;
	boolean readOnly() default false;
	String references() default "";
	FieldRenderer renderer() default FieldRenderer.DEFAULT;
	boolean summarise() default false;
	String meta() default "";
	String view() default "";
}
