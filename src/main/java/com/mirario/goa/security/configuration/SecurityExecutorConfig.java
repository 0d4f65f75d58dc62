/*
 * Defines the thread pool that the security event listeners name in
 * @Async("securityEventListenerExecutor"), so their handlers run off the publishing thread.
 */
package com.mirario.goa.security.configuration;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 多线程运行框架配置
 */
@Configuration
public class SecurityExecutorConfig {

    /**
     * Ten core threads that may die when idle, so an idle pool can shrink to none. Queue capacity
     * and maximum size keep the executor's defaults, and AbortPolicy makes a rejected task fail
     * with an exception instead of running on the caller.
     */
    @Bean
    public Executor securityEventListenerExecutor() {
        ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();
        // 设置核心线程数
        threadPoolTaskExecutor.setCorePoolSize(10);
        // 允许核心线程超时释放
        threadPoolTaskExecutor.setAllowCoreThreadTimeOut(true);
        // 设置默认线程名称
        threadPoolTaskExecutor.setThreadNamePrefix("security-event-listener-thread-pool-");
        // 设置拒绝策略
        threadPoolTaskExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
        // 初始化线程
        threadPoolTaskExecutor.initialize();

        return threadPoolTaskExecutor;
    }
}
