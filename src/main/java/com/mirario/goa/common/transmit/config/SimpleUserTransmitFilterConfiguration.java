/*
 * Spring configuration registering SimpleUserTransmitFilter as a bean, which Spring Boot places in
 * the servlet filter chain mapped to all URLs by default.
 */
package com.mirario.goa.common.transmit.config;

import com.mirario.goa.common.transmit.filter.SimpleUserTransmitFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SimpleUserTransmitFilterConfiguration {

	private static final Logger log = LoggerFactory.getLogger(SimpleUserTransmitFilterConfiguration.class);
	
	@Bean
    public SimpleUserTransmitFilter simpleUserTransmitFilter() {
		log.debug("-----SimpleUserTransmitFilter");
		
		return new SimpleUserTransmitFilter();
	}
	
}
