/*
 * Annotation placed on a configuration class that imports HttpRequestContextFilterConfiguration,
 * which registers the filter that fills HttpRequestContext for each request.
 */
package com.mirario.goa.common.context.request;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Import(HttpRequestContextFilterConfiguration.class)
public @interface EnableHttpRequestContext {
	
}
