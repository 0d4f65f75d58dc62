/*
 * Supplies the HTTP client bean that the authorization-service Feign clients name in their
 * configuration attribute. It reads six client-auth properties, passes them unchanged to
 * FeignClientBuilder, and returns the Apache HTTP client that builder produces, so every call
 * those clients make goes through it.
 */
package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.configuration;

import com.mirario.goa.common.feign.FeignClientBuilder;

import feign.Client;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;

public class UserAuthzSaApiFeignClientConfiguration {
  /**
   * When a property is absent, enabled falls back to false and each store or password setting
   * falls back to an empty value; no other checks are made here.
   */
  @Bean
  public Client feignClient(@Value("${user-authorization-service.client-auth.enabled:false}") boolean clientAuthEnabled,
                            @Value("${user-authorization-service.client-auth.key-password:}") String clientAuthKeyPassword,
                            @Value("${user-authorization-service.client-auth.key-store:}") String clientAuthKeyStore,
                            @Value("${user-authorization-service.client-auth.key-store-password:}") String clientAuthKeyStorePassword,
                            @Value("${user-authorization-service.client-auth.trust-store:}") String clientAuthTrustStore,
                            @Value("${user-authorization-service.client-auth.trust-store-password:}") String clientAuthTrustStorePassword) {
    return FeignClientBuilder.builder()
        .enabled(clientAuthEnabled)
        .keyPassword(clientAuthKeyPassword)
        .keyStore(clientAuthKeyStore)
        .keyStorePassword(clientAuthKeyStorePassword)
        .trustStore(clientAuthTrustStore)
        .trustStorePassword(clientAuthTrustStorePassword)
        .build()
        .apacheHttpClient();
  }
}
