/*
 * Registers GlobalExceptionHandler as a bean. EnableCustomExceptionHandler imports this class, so
 * putting that annotation on a configuration class switches the handler on.
 */
package com.mirario.goa.common.exceptions;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 异常处理
 *
 */
@Configuration
public class ExceptionConfiguration {

    @Bean
    public GlobalExceptionHandler globalExceptionHandler(){
        return new GlobalExceptionHandler();
    }
}
