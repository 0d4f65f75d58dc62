/*
 * Spring configuration registering AuthxLogTransmitFilter as a bean; Spring Boot adds Filter beans
 * to the servlet chain, mapped to all URLs by default, unconditionally here, unlike the Feign
 * configurations.
 */
package com.mirario.goa.common.transmit.config;

import com.mirario.goa.common.transmit.filter.AuthxLogTransmitFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AuthxLogTransmitFilterConfiguration {

	private static final Logger log = LoggerFactory.getLogger(AuthxLogTransmitFilterConfiguration.class);
	
	@Bean
    public AuthxLogTransmitFilter authxLogTransmitFilter() {
		log.debug("-----AuthxLogTransmitFilter");
		
		return new AuthxLogTransmitFilter();
	}
	
}
