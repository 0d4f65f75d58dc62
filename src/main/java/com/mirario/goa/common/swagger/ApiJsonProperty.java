package com.mirario.goa.common.swagger;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One property of an {@link ApiJsonObject}: its key, an example value, its type and a description.
 */
@Documented
@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiJsonProperty {

	/**
	 * The JSON key of the property in the request body.
	 */
	String key();

	String example() default "";

	/**
	 * A property with no type given is shown as a string.
	 */
	String type() default "string";

	String description() default "";
}
