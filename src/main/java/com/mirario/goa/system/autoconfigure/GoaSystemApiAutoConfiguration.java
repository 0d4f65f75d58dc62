package com.mirario.goa.system.autoconfigure;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Active unless goa.system.api.autoconfigure.enabled is set to something other than "true"; a
 * missing property still enables the scan of the api package.
 */
@Configuration
@ConditionalOnProperty(prefix = "goa.system.api", name = "autoconfigure.enabled", havingValue = "true", matchIfMissing = true)
@ComponentScan(basePackages = {"com.mirario.goa.system.api"})
public class GoaSystemApiAutoConfiguration {

}
