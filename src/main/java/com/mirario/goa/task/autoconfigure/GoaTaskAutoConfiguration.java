/*
 * Spring auto-configuration, active when goa.task.autoconfigure.enabled is true or absent. It
 * scans the task packages for JPA entities and registers beans from the configure, admin service
 * and event listener packages.
 */
package com.mirario.goa.task.autoconfigure;

import feign.hystrix.FallbackFactory;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * @description goa-task 的自动配置类
 */
@Configuration
@ConditionalOnProperty(name = "goa.task.autoconfigure.enabled", havingValue = "true", matchIfMissing = true)
@EntityScan(basePackages = {
        "com.mirario.goa.task"
})
@ComponentScan(basePackages = {
        "com.mirario.goa.task.configure",
        "com.mirario.goa.task.remote.jobs.server.admin.service",
        "com.mirario.goa.task.event.listener"
})
public class GoaTaskAutoConfiguration {

    // Loaded only when feign.hystrix.FallbackFactory is on the classpath, so the fallback packages
    // under remote are scanned only where Hystrix fallback support exists.
    @ConditionalOnClass(FallbackFactory.class)
    @Configuration
    @ComponentScan(basePackages = {
            "com.mirario.goa.task.remote.**.fallback" // 把SpringIoC的FeignClient的hystrix/FallbackFactory接口实现类都扫描起来
    })
    class GoaTaskRemoteFeignAutoConfiguration {

    }

}
