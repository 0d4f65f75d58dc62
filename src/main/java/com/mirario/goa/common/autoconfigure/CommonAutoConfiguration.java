/*
 * Turns on component scanning of the listed common packages, among them the audit-log package
 * whose configurations set up the log broker.
 */
package com.mirario.goa.common.autoconfigure;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Because matchIfMissing is true, scanning runs when the property is absent; only a value other
 * than "true" turns it off.
 */
@Configuration
@ConditionalOnProperty( // 当property为指定的值时触发该配置生效
        name = "common.autoconfigure.enabled", // 指定属性名，注意用“.”分隔的名字
        havingValue = "true", // 属性的指定值
        matchIfMissing = true // 找不到指定属性时是否配置生效，为true时当无法读到参数值时默认生效
)
@ComponentScan(basePackages = {
        "com.mirario.goa.common.repository",
        "com.mirario.goa.common.domain",
        "com.mirario.goa.common.data.server.api",
        "com.mirario.goa.common.rabbitmq.jobs",
        "com.mirario.goa.common.authx.log",
        "com.mirario.goa.common.personal.security.center",
        "com.mirario.goa.common.communicator",
        "com.mirario.goa.common.feign",
        "com.mirario.goa.common.utils"

})
public class CommonAutoConfiguration {
}
