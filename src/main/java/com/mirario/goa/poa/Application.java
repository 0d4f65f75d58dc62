/*
 * Boots the Spring application for the com.mirario.goa.poa package. It turns on asynchronous
 * method execution and Feign client scanning across com.mirario.goa, and applies the project's own
 * enable annotations for exception handling, request context and transmit filters.
 */
package com.mirario.goa.poa;

import com.mirario.goa.common.context.request.EnableHttpRequestContext;
import com.mirario.goa.common.exceptions.EnableCustomExceptionHandler;
import com.mirario.goa.common.transmit.annotation.EnableAuthxLogTransmitFilter;
import com.mirario.goa.common.transmit.annotation.EnableSimpleUserTransmitFilter;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableAsync;

@SpringBootApplication
@EnableAsync
@EnableFeignClients(basePackages = {"com.mirario.goa"})
@EnableCustomExceptionHandler
@EnableHttpRequestContext
@EnableSimpleUserTransmitFilter
@EnableAuthxLogTransmitFilter
public class Application {
    // Hands the command-line arguments to Spring Boot, which builds the context from this
    // annotated class.
    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }

}
