/*
 * Builds four Spring thread-pool executors for event listeners, each registered as a bean under
 * its method name. All four share the same settings: ten core threads that may time out when idle,
 * and AbortPolicy, which throws when a task is rejected. Only eventListenerExecutor also decorates
 * tasks so that TransmittableThreadLocal values travel with them.
 */
package com.mirario.goa.poa.config;

import com.alibaba.ttl.TtlRunnable;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * Supplies the executors that event listeners run on.
 */
@Configuration
public class ExecutorConfig {

	@Bean
	public Executor eventListenerExecutor() {
		ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();

		threadPoolTaskExecutor.setCorePoolSize(10);
		threadPoolTaskExecutor.setAllowCoreThreadTimeOut(true);
		threadPoolTaskExecutor.setThreadNamePrefix("event-listener-thread-pool-");
		threadPoolTaskExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
		// TtlRunnable.get wraps each submitted task so that the submitting thread's
		// TransmittableThreadLocal values are restored while the task runs on a pooled thread. The
		// three pools built by executor() lack this wrapping.
		threadPoolTaskExecutor.setTaskDecorator(TtlRunnable::get);

		// initialize creates the underlying pool from the settings above, so every setter has to
		// run before this call.
		threadPoolTaskExecutor.initialize();

		return threadPoolTaskExecutor;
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

	/**
	 * Shared builder for the three named pools. It uses the same settings as eventListenerExecutor
	 * without the task decorator, and only the thread name prefix differs between them.
	 */
	private static Executor executor(String threadNamePrefix) {
		ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();
		threadPoolTaskExecutor.setCorePoolSize(10);
		threadPoolTaskExecutor.setAllowCoreThreadTimeOut(true);
		threadPoolTaskExecutor.setThreadNamePrefix(threadNamePrefix);
		threadPoolTaskExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
		threadPoolTaskExecutor.initialize();
		return threadPoolTaskExecutor;
	}
}
