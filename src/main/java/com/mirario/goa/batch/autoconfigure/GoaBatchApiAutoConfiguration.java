/*
 * Component-scans the batch api package for its controllers unless
 * goa.batch.api.autoconfigure.enabled is set to something other than true; an absent property
 * counts as enabled.
 */
package com.mirario.goa.batch.autoconfigure;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "goa.batch.api.autoconfigure.enabled", havingValue = "true", matchIfMissing = true)
@ComponentScan(basePackages = "com.mirario.goa.batch.api")
public class GoaBatchApiAutoConfiguration {
}
