/*
 * Defines the Executor bean taskEventListenerExecutor, a named pool of up to ten core threads that
 * may all time out when idle.
 */
package com.mirario.goa.task.configure;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * @description Spring任务调度执行器配置
 */
@Configuration
public class TaskExecutorConfig {

    @Bean
    public Executor taskEventListenerExecutor() {
        ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();

        // The maximum size and queue capacity keep ThreadPoolTaskExecutor's defaults, so work
        // beyond ten busy threads waits in the queue rather than starting new threads.
        threadPoolTaskExecutor.setCorePoolSize(10);
        threadPoolTaskExecutor.setAllowCoreThreadTimeOut(true);
        threadPoolTaskExecutor.setThreadNamePrefix("task-event-listener-thread-pool-");
        // AbortPolicy makes any rejected task throw at submission instead of running in the
        // caller's thread.
        threadPoolTaskExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
        threadPoolTaskExecutor.initialize();

        return threadPoolTaskExecutor;
    }

}
