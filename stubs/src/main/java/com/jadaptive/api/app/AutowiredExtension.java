// Stand-in for the host platform's marker for fields filled with a bean or extension found anywhere (App.bean).
package com.jadaptive.api.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AutowiredExtension {
}
