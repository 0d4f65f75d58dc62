package com.mirario.goa.common.log;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the module and operation that LogAspect writes in the operate log of an API method; empty
 * values fall back to the class and method names.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogOperation {

	/**
	 * This is used as the operation only when operation() is empty; module has no fallback to it.
	 */
	String value() default "";

	String module() default "";

	String operation() default "";
}
