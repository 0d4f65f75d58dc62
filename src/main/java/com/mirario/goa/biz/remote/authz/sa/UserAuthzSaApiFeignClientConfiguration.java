/*
 * Builds the Feign HTTP Client for the user-authorization-service clients from client-auth
 * properties. It hands an on/off switch plus key-store and trust-store locations and passwords to
 * FeignClientBuilder, and returns its Apache HTTP client.
 */
package com.mirario.goa.biz.remote.authz.sa;

import com.mirario.goa.common.feign.FeignClientBuilder;

import feign.Client;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;

public class UserAuthzSaApiFeignClientConfiguration {

	/**
	 * Every property has a default: enabled is false and the others are empty strings, so the bean
	 * is created even when no client-auth properties are set.
	 */
	@Bean
	public Client feignClient(
			@Value("${user-authorization-service.client-auth.enabled:false}") boolean enabled,
			@Value("${user-authorization-service.client-auth.key-password:}") String keyPassword,
			@Value("${user-authorization-service.client-auth.key-store:}") String keyStore,
			@Value("${user-authorization-service.client-auth.key-store-password:}") String keyStorePassword,
			@Value("${user-authorization-service.client-auth.trust-store:}") String trustStore,
			@Value("${user-authorization-service.client-auth.trust-store-password:}") String trustStorePassword) {
		
		return FeignClientBuilder.builder()
			.enabled(enabled)
			.keyPassword(keyPassword)
			.keyStore(keyStore)
			.keyStorePassword(keyStorePassword)
			.trustStore(trustStore)
			.trustStorePassword(trustStorePassword)
			.build()
			.apacheHttpClient();
	}

}
