/*
 * Builds seven thread pools that differ only in their thread name prefix, each exposed as its own
 * Executor bean so that @Async and scheduling code can pick one by bean name. All of them come
 * from the private executor factory, so a change there applies to every pool.
 */
package com.mirario.goa.goa.config;

import com.alibaba.ttl.TtlRunnable;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * The executors that the hosted parts name in their @Async listeners and scheduled jobs.
 */
@Configuration
public class ExecutorConfig {

    @Bean
    public Executor eventListenerExecutor() {
        return executor("event-listener-thread-pool-");
    }

    @Bean
    public Executor jobsSendEventListenerExecutor() {
        return executor("jobsSend-event-listener-thread-pool-");
    }

    @Bean
    public Executor passwordStrategyEventListenerExecutor() {
        return executor("password-strategy-event-listener-thread-pool-");
    }

    @Bean
    public Executor completeRequiredConfigEventListenerExecutor() {
        return executor("complete-required-config-event-listener-thread-pool-");
    }

    @Bean
    public Executor scheduledExecutor() {
        return executor("scheduled-thread-pool-");
    }

    @Bean
    public Executor redisScheduledExecutor() {
        return executor("redis-scheduled-thread-pool-");
    }

    @Bean
    public Executor asyncServiceExecutor() {
        return executor("async-service-thread-pool-");
    }

    /**
     * Core size 10 with core-thread timeout lets idle threads end after the keep-alive, so a quiet
     * pool can shrink to zero threads. Queue capacity and max size keep the ThreadPoolTaskExecutor
     * defaults of Integer.MAX_VALUE, so extra threads beyond the 10 start only once the queue is
     * full.
     */
    private static Executor executor(String threadNamePrefix) {
        ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();
        threadPoolTaskExecutor.setCorePoolSize(10);
        threadPoolTaskExecutor.setAllowCoreThreadTimeOut(true);
        threadPoolTaskExecutor.setThreadNamePrefix(threadNamePrefix);
        // AbortPolicy makes a rejected submit throw instead of running the task on the caller;
        // with the default queue capacity that happens only when the queue is full or the pool is
        // shut down.
        threadPoolTaskExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
        // tasks run with the submitting thread's UserContext user (a TransmittableThreadLocal)
        threadPoolTaskExecutor.setTaskDecorator(TtlRunnable::get);
        // Creates the underlying ThreadPoolExecutor now; submitting a task before this call would
        // fail with an IllegalStateException.
        threadPoolTaskExecutor.initialize();
        return threadPoolTaskExecutor;
    }
}
