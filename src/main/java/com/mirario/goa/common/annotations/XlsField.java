/*
 * Field annotation kept at runtime, carrying a name that is the empty string unless set.
 */
package com.mirario.goa.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XlsField {
    public String name() default "";
}
