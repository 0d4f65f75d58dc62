/*
 * Provides the named executor that the trans-log listener's @Async annotation refers to, so events
 * are handled off the publishing thread.
 */
package com.mirario.goa.trans.configuration;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
public class TransLogEventListenerExecutorConfig {

    @Bean
    public Executor transLogEventListenerExecutor() {
        ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();

        // Only the core size is set, so the maximum size and queue capacity keep the executor's
        // defaults.
        threadPoolTaskExecutor.setCorePoolSize(10);
        // Idle core threads may time out, so the pool can shrink to zero when no events arrive.
        threadPoolTaskExecutor.setAllowCoreThreadTimeOut(true);
        threadPoolTaskExecutor.setThreadNamePrefix("transLog-event-listener-thread-pool-");
        // Tasks the pool cannot accept raise RejectedExecutionException to the caller that submits
        // them.
        threadPoolTaskExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
        threadPoolTaskExecutor.initialize();

        return threadPoolTaskExecutor;
    }

}
