/*
 * Runtime annotation for methods and fields whose nullable flag defaults to true, so a bare
 * @CanNull means nullable.
 */
package com.mirario.goa.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface CanNull {
    boolean nullable() default true;
}
