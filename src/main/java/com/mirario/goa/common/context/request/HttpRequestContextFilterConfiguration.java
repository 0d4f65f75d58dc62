/*
 * Registers HttpRequestContextFilter as a bean. This configuration is imported by
 * EnableHttpRequestContext, and Spring Boot adds Filter beans to the servlet filter chain.
 */
package com.mirario.goa.common.context.request;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class HttpRequestContextFilterConfiguration {

    private static final Logger log = LoggerFactory.getLogger(HttpRequestContextFilterConfiguration.class);

    @Bean
    public HttpRequestContextFilter httpRequestContextFilter() {
        log.debug("-----HttpRequestContextFilter");
        return new HttpRequestContextFilter();
    }

}
