/*
 * Starts the Spring Boot service with async methods enabled, Feign clients scanned under
 * com.mirario.goa, and the three custom Enable annotations applied to the same application class.
 */
package com.mirario.goa.biz;

import com.netflix.hystrix.strategy.HystrixPlugins;
import com.mirario.goa.common.context.request.EnableHttpRequestContext;
import com.mirario.goa.common.transmit.annotation.EnableAuthxLogTransmitFilter;
import com.mirario.goa.common.transmit.annotation.EnableSimpleUserTransmitFilter;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 *
 * @Description: 启动类
 */

@EnableAsync
@SpringBootApplication
@EnableFeignClients(basePackages = {"com.mirario.goa"})
@EnableHttpRequestContext
@EnableSimpleUserTransmitFilter
@EnableAuthxLogTransmitFilter
public class Application {
	
	public static void main(String[] args) {
		try {
			// Registered before the Spring context starts, so it comes before any Hystrix use;
			// Hystrix rejects a second registration, and any failure is only printed while startup
			// continues.
			HystrixPlugins.getInstance().registerConcurrencyStrategy(new ThreadLocalHystrixConcurrencyStrategy());
		} catch (Exception e) {
			e.printStackTrace();
		}

		SpringApplication.run(Application.class, args);
	}
	
}
