// Stand-in for the host platform's object definition annotation.
package com.jadaptive.api.template;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.jadaptive.api.entity.ObjectScope;
import com.jadaptive.api.entity.ObjectType;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ObjectDefinition {
	String resourceKey();
	String bundle() default "";
	ObjectScope scope() default ObjectScope.TENANT;
	ObjectType type() default ObjectType.COLLECTION;
	boolean creatable() default true;
	boolean deletable() default true;
	String defaultColumn() default "";
}
