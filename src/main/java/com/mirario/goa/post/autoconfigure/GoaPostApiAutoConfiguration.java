/*
 * When goa.post.api.autoconfigure.enabled is "true" or unset, registers the beans found by
 * scanning the post application-service and API packages, PostService among them.
 */
package com.mirario.goa.post.autoconfigure;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = {"goa.post.api.autoconfigure.enabled"}, havingValue = "true",matchIfMissing = true)
@ComponentScan(basePackages = {
		"com.mirario.goa.post.application.service"
		,"com.mirario.goa.post.api"
})
public class GoaPostApiAutoConfiguration {
}
