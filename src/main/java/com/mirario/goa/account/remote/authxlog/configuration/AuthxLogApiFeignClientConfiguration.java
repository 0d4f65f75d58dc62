/*
 * Builds the Feign HTTP client for authx-log calls from six authx-log.client-auth properties,
 * passing them to the shared FeignClientBuilder.
 */
package com.mirario.goa.account.remote.authxlog.configuration;

import com.mirario.goa.common.feign.FeignClientBuilder;

import feign.Client;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;

/**
 * authx-log 服务接口 针对Feign始化连接池与支持https配置; used only by the Feign clients that name it.
 */
public class AuthxLogApiFeignClientConfiguration {

    /**
     * Every property has a default after its colon, so the bean is created even when none are
     * configured; enabled defaults to false.
     */
    @Bean
    public Client feignClient(
            @Value("${authx-log.client-auth.enabled:false}") boolean enabled,
            @Value("${authx-log.client-auth.key-password:}") String keyPassword,
            @Value("${authx-log.client-auth.key-store:}") String keyStore,
            @Value("${authx-log.client-auth.key-store-password:}") String keyStorePassword,
            @Value("${authx-log.client-auth.trust-store:}") String trustStore,
            @Value("${authx-log.client-auth.trust-store-password:}") String trustStorePassword
    ) {
        // The builder takes all six settings before build(), and apacheHttpClient() produces the
        // Feign Client returned here from the built result.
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
