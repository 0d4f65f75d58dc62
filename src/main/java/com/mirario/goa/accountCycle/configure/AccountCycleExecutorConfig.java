/*
 * Provides an Executor bean named accountCycleEventListenerExecutor, backed by a Spring thread
 * pool with ten core threads.
 */
package com.mirario.goa.accountCycle.configure;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
public class AccountCycleExecutorConfig {
	
	@Bean
	public Executor accountCycleEventListenerExecutor () {
		ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();
		threadPoolTaskExecutor.setCorePoolSize(10);
		// Lets even the ten core threads exit when idle, so the pool can shrink to zero between
		// bursts of work.
		threadPoolTaskExecutor.setAllowCoreThreadTimeOut(true);
		threadPoolTaskExecutor.setThreadNamePrefix("accountCycle-event-listener-thread-pool-");
		// Only the core size is set, so the maximum size and queue capacity keep their unbounded
		// defaults. Extra tasks therefore queue instead of starting new threads, and AbortPolicy's
		// RejectedExecutionException is reached only when the queue refuses a task.
		threadPoolTaskExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
		threadPoolTaskExecutor.initialize();
		return threadPoolTaskExecutor;
	}
	
}
