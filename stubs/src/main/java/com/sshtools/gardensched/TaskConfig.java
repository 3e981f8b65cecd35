// Stand-in for the scheduler library's task settings.
package com.sshtools.gardensched;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TaskConfig {
	String key();
	String bundle() default "";
	Affinity affinity() default Affinity.ANY;
	boolean dontPersist() default false;
	ConflictResolution onConflict() default ConflictResolution.REPLACE;
}
