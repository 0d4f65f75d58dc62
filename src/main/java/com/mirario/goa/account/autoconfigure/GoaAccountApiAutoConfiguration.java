/*
 * Component-scans com.mirario.goa.account.api to register its controllers, unless
 * goa.account.api.autoconfigure.enabled is set to a value other than true; a missing property
 * counts as enabled.
 */
package com.mirario.goa.account.autoconfigure;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "goa.account.api.autoconfigure.enabled", havingValue = "true", matchIfMissing = true)
@ComponentScan(basePackages = {"com.mirario.goa.account.api"})
public class GoaAccountApiAutoConfiguration {

    public GoaAccountApiAutoConfiguration() {
    }
}
