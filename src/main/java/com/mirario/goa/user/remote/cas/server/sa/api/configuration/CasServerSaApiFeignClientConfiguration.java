/*
 * Supplies the Feign Client for the cas-server-sa-api calls. It reads the client-certificate
 * settings from properties, hands them to FeignClientBuilder and returns the builder's Apache HTTP
 * client.
 */
package com.mirario.goa.user.remote.cas.server.sa.api.configuration;

import com.mirario.goa.common.feign.FeignClientBuilder;

import feign.Client;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;

/**
 * cas-server-sa-api 接口 针对Feign始化连接池与支持https配置
 */
public class CasServerSaApiFeignClientConfiguration {

    /**
     * Every setting has a default: enabled is false, and each store path and password is empty
     * when unset.
     */
    @Bean
    public Client feignClient(
            @Value("${cas-server-sa-api.client-auth.enabled:false}") boolean enabled,
            @Value("${cas-server-sa-api.client-auth.key-password:}") String keyPassword,
            @Value("${cas-server-sa-api.client-auth.key-store:}") String keyStore,
            @Value("${cas-server-sa-api.client-auth.key-store-password:}") String keyStorePassword,
            @Value("${cas-server-sa-api.client-auth.trust-store:}") String trustStore,
            @Value("${cas-server-sa-api.client-auth.trust-store-password:}") String trustStorePassword
    ) {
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
