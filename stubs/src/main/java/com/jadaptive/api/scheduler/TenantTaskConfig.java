// Stand-in for the host platform's tenant job settings.
package com.jadaptive.api.scheduler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TenantTaskConfig {
	boolean allowRunNow() default false;
	boolean allowTenantRunNow() default false;
	boolean logging() default false;
}
