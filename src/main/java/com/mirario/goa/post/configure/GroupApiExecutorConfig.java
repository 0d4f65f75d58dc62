/*
 * Defines the thread pool bean named groupApiEventListenerExecutor, which other components can
 * refer to by that name.
 */
package com.mirario.goa.post.configure;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
public class GroupApiExecutorConfig {

    /**
     * 使用ThreadPoolTaskExecutor
     *
     */
    @Bean
    public Executor groupApiEventListenerExecutor() {
        ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();
        // Ten core threads. With the default unbounded queue, tasks beyond ten running ones wait
        // in the queue rather than adding threads. Because of the next line, idle core threads may
        // exit after the keep-alive time.
        threadPoolTaskExecutor.setCorePoolSize(10);
        threadPoolTaskExecutor.setAllowCoreThreadTimeOut(true);
        threadPoolTaskExecutor.setThreadNamePrefix("groupApi-event-listener-thread-pool-");
        threadPoolTaskExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
        threadPoolTaskExecutor.initialize();
        return threadPoolTaskExecutor;
    }

}
