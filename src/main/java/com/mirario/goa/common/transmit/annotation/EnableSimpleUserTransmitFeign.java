/*
 * Marks a class so that Spring imports SimpleUserTransmitFeignConfiguration, which registers the
 * Feign interceptor that sends the current thread's User as an encoded request header.
 */
package com.mirario.goa.common.transmit.annotation;

import com.mirario.goa.common.transmit.config.SimpleUserTransmitFeignConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Import({
		SimpleUserTransmitFeignConfiguration.class
})
public @interface EnableSimpleUserTransmitFeign {
}
