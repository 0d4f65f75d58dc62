/*
 * Spring configuration that registers one SimpleUserTransmitRequestInterceptor bean, which Spring
 * Cloud Feign clients then apply to every outgoing call.
 */
package com.mirario.goa.common.transmit.config;

import com.mirario.goa.common.transmit.feign.SimpleUserTransmitRequestInterceptor;

import feign.Feign;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnClass({ Feign.class })
public class SimpleUserTransmitFeignConfiguration {

	private static final Logger log = LoggerFactory.getLogger(SimpleUserTransmitFeignConfiguration.class);
	
	@Bean
    public SimpleUserTransmitRequestInterceptor simpleUserTransmitRequestInterceptor() {
		log.debug("-----SimpleUserTransmitRequestInterceptor");
		
		return new SimpleUserTransmitRequestInterceptor();
	}
	
}
