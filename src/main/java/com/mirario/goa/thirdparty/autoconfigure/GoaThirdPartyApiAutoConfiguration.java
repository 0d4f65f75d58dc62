package com.mirario.goa.thirdparty.autoconfigure;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * 接入技术自动配置类
 */
@Configuration
@ConditionalOnProperty(name = "goa.thirdparty.api.autoconfigure.enabled", havingValue = "true", matchIfMissing = true)
@ComponentScan(basePackages = {
		"com.mirario.goa.thirdparty.application.service",
		"com.mirario.goa.thirdparty.api",
		"com.mirario.goa.thirdparty.poa"
		})
public class GoaThirdPartyApiAutoConfiguration {

}
