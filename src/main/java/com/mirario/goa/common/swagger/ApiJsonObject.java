package com.mirario.goa.common.swagger;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes for Swagger the JSON object that a Map request body carries: the model name and its
 * properties.
 */
@Documented
@Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiJsonObject {

	// The properties of the model, one entry for each key of the JSON object.
	ApiJsonProperty[] value();

	// The model name the object is listed under in the Swagger document.
	String name();
}
