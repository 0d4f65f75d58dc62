package com.mirario.goa.trans.autoconfigure;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * 自动配置
 * @title GoaTransApiAutoConfiguration
 *
 */
@Configuration
@ConditionalOnProperty(name = "goa.trans.api.autoconfigure.enabled", havingValue = "true", matchIfMissing = true)
@ComponentScan(basePackages = {"com.mirario.goa.trans.service", "com.mirario.goa.trans.apis"})
public class GoaTransApiAutoConfiguration {

}
