/*
 * Turns on JPA entity scanning for the trans domain package, and component scanning that registers
 * the log executor and the event listener. It is active unless
 * goa.trans.domain.autoconfigure.enabled is set to something other than true.
 */
package com.mirario.goa.trans.autoconfigure;

import com.mirario.goa.common.autoconfigure.CommonAutoConfiguration;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Spring Boot applies this configuration only after CommonAutoConfiguration has been processed.
 */
@AutoConfigureAfter(value = { CommonAutoConfiguration.class })
@Configuration
@ConditionalOnProperty(name = "goa.trans.domain.autoconfigure.enabled", havingValue = "true", matchIfMissing = true)
@EntityScan(basePackages = { "com.mirario.goa.trans.domain" })
@ComponentScan(basePackages = { "com.mirario.goa.trans.configuration", "com.mirario.goa.trans.event.listener" })
public class GoaTransDomainAutoConfiguration {

}
