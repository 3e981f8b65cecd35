// Stand-in for the host platform's page annotation (the stand-in host ignores it).
package com.jadaptive.api.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PageProcessors {
	String[] extensions();
}
