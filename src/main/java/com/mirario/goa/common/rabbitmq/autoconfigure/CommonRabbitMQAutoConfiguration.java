/*
 * Turns on component scanning of the common RabbitMQ package, so the configuration classes there
 * load, and orders this after the common auto-configuration.
 */
package com.mirario.goa.common.rabbitmq.autoconfigure;

import com.mirario.goa.common.autoconfigure.CommonAutoConfiguration;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * With matchIfMissing set, scanning happens unless the enabled property holds a value other than
 * "true", such as "false".
 */
@Configuration
@AutoConfigureAfter(CommonAutoConfiguration.class)
@ConditionalOnProperty(
    name = "common.rabbitmq.autoconfigure.enabled",
    havingValue = "true",
    matchIfMissing = true
)
@ComponentScan(
    basePackages={"com.mirario.goa.common.rabbitmq"}
)
public class CommonRabbitMQAutoConfiguration {
}
