/*
 * Spring configuration that component-scans the accountCycle api package, active when
 * goa.accountCycle.api.autoconfigure.enabled is absent or set to true.
 */
package com.mirario.goa.accountCycle.autoconfigure;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(value = "goa.accountCycle.api.autoconfigure.enabled", havingValue = "true", matchIfMissing = true)
@ComponentScan(basePackages={"com.mirario.goa.accountCycle.api"})
public class GoaAccountCycleApiAutoConfiguration {

}
