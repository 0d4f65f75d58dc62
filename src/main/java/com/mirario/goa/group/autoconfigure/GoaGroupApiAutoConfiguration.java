/*
 * Registers the group application service and API packages through a component scan, active unless
 * goa.group.api.autoconfigure.enabled is set to something other than true.
 */
package com.mirario.goa.group.autoconfigure;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "goa.group.api.autoconfigure.enabled", havingValue = "true", matchIfMissing = true)
@ComponentScan(basePackages = {
	"com.mirario.goa.group.application.service",
	"com.mirario.goa.group.api"
})
public class GoaGroupApiAutoConfiguration {
	
}
