/*
 * Spring configuration that component-scans the security configuration and service packages. It is
 * active when goa.security.api.autoconfigure.enabled is missing or set to true.
 */
package com.mirario.goa.security.autoconfigure;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "goa.security.api.autoconfigure.enabled", havingValue = "true", matchIfMissing = true)
@ComponentScan(basePackages = {
    "com.mirario.goa.security.configuration",
    "com.mirario.goa.security.service"
})
public class GoaSecurityDomainAutoConfiguration {
    
}
