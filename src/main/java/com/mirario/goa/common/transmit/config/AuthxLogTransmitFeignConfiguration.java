/*
 * Spring configuration that registers one AuthxLogTransmitRequestInterceptor bean; Spring Cloud
 * Feign clients apply RequestInterceptor beans from the context to their outgoing calls.
 */
package com.mirario.goa.common.transmit.config;

import com.mirario.goa.common.transmit.feign.AuthxLogTransmitRequestInterceptor;

import feign.Feign;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnClass({ Feign.class })
public class AuthxLogTransmitFeignConfiguration {

private static final Logger log = LoggerFactory.getLogger(AuthxLogTransmitFeignConfiguration.class);
	
	@Bean
    public AuthxLogTransmitRequestInterceptor authxLogTransmitRequestInterceptor() {
		log.debug("-----AuthxLogTransmitRequestInterceptor");
		
		return new AuthxLogTransmitRequestInterceptor();
	}
	
}
