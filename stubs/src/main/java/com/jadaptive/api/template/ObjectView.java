// Stand-in for the host platform's field view placement.
package com.jadaptive.api.template;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ObjectView {
	String value();
	String dependsOn() default "";
	String dependsValue() default "";
	FieldRenderer renderer() default FieldRenderer.DEFAULT;
	int weight() default 0;
}
