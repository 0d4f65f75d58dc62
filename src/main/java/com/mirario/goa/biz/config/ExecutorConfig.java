/*
 * Defines four Executor beans for event listeners. Each has 10 core threads, core threads that may
 * time out, its own thread-name prefix and AbortPolicy rejection. Only eventListenerExecutor wraps
 * tasks with TtlRunnable, so it is the only pool that carries TransmittableThreadLocal values from
 * the submitting thread into the task. Because four beans share the Executor type, injection
 * points need to choose one by bean name.
 */
package com.mirario.goa.biz.config;

import com.alibaba.ttl.TtlRunnable;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
public class ExecutorConfig {
    @Bean
    public Executor eventListenerExecutor() {
        ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();
        // ThreadPoolTaskExecutor's default queue capacity is unbounded, so extra tasks queue up
        // rather than adding threads, and the pool stays at 10 threads.
        threadPoolTaskExecutor.setCorePoolSize(10);
        // Idle core threads are allowed to exit, so a quiet pool shrinks to zero threads and
        // creates new ones on the next submission.
        threadPoolTaskExecutor.setAllowCoreThreadTimeOut(true);
        threadPoolTaskExecutor.setThreadNamePrefix("event-listener-thread-pool-");
        // With an unbounded queue, AbortPolicy mainly applies once the pool is shut down, when
        // submission raises an exception instead of running the task.
        threadPoolTaskExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
        // TtlRunnable.get captures the submitter's transmittable thread-local values when the task
        // is submitted and restores them while it runs on the pool thread.
        threadPoolTaskExecutor.setTaskDecorator(TtlRunnable::get);
        // initialize creates the underlying ThreadPoolExecutor immediately, using the settings
        // above, before the bean is returned.
        threadPoolTaskExecutor.initialize();
        return threadPoolTaskExecutor;
    }

    @Bean
    public Executor jobsSendEventListenerExecutor() {
        ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();
        threadPoolTaskExecutor.setCorePoolSize(10);
        threadPoolTaskExecutor.setAllowCoreThreadTimeOut(true);
        threadPoolTaskExecutor.setThreadNamePrefix("jobsSend-event-listener-thread-pool-");
        // No task decorator is set here, so transmittable thread-local context from the submitter
        // is not carried into these tasks.
        threadPoolTaskExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
        threadPoolTaskExecutor.initialize();
        return threadPoolTaskExecutor;
    }

    @Bean
    public Executor passwordStrategyEventListenerExecutor() {
        ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();
        threadPoolTaskExecutor.setCorePoolSize(10);
        threadPoolTaskExecutor.setAllowCoreThreadTimeOut(true);
        threadPoolTaskExecutor.setThreadNamePrefix("password-strategy-event-listener-thread-pool-");
        threadPoolTaskExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
        threadPoolTaskExecutor.initialize();
        return threadPoolTaskExecutor;
    }

    @Bean
    public Executor completeRequiredConfigEventListenerExecutor() {
        ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();
        threadPoolTaskExecutor.setCorePoolSize(10);
        threadPoolTaskExecutor.setAllowCoreThreadTimeOut(true);
        threadPoolTaskExecutor.setThreadNamePrefix("complete-required-config-event-listener-thread-pool-");
        threadPoolTaskExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
        threadPoolTaskExecutor.initialize();
        return threadPoolTaskExecutor;
    }
}
