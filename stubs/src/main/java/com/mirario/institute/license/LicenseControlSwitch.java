// Stand-in for the maker's licence library (com.mirario.institute.license); no licence can be had
// here, so every request to a controller or method carrying this annotation is refused
// (see LicenseControlInterceptor).
package com.mirario.institute.license;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a controller or handler method as needing the licensed functions it names.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface LicenseControlSwitch {

    String[] funcs() default {};
}
