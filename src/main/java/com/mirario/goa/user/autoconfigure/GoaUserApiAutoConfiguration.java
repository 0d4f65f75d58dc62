package com.mirario.goa.user.autoconfigure;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Registers every component under com.mirario.goa.user.api, including the test endpoints; active
 * unless goa.user.api.autoconfigure.enabled is set to something other than "true".
 */
@Configuration
@ConditionalOnProperty(value = "goa.user.api.autoconfigure.enabled", havingValue = "true", matchIfMissing = true)
@ComponentScan(basePackages = {"com.mirario.goa.user.api"})
public class GoaUserApiAutoConfiguration {
}
