/*
 * Supplies the Feign HTTP client for the jobs-server admin clients that name this class in their
 * @FeignClient configuration attribute. The class carries no @Configuration annotation, so its
 * bean comes in through that attribute rather than a component scan.
 */
package com.mirario.goa.task.remote.jobs.server.admin.configuration;

import com.mirario.goa.common.feign.FeignClientBuilder;

import feign.Client;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;

/**
 * @description jobs-server 管理系统接口 针对Feign始化连接池与支持https配置
 */
public class JobsServerAdminApiFeignClientConfiguration {

    /**
     * Each client-auth property is optional: enabled defaults to false and each key and trust
     * store setting defaults to an empty string. All six are passed unchanged to
     * FeignClientBuilder, whose result is turned into an Apache HTTP client.
     */
    @Bean
    public Client feignClient(
            @Value("${jobs-server-admin-api.client-auth.enabled:false}") boolean enabled,
            @Value("${jobs-server-admin-api.client-auth.key-password:}") String keyPassword,
            @Value("${jobs-server-admin-api.client-auth.key-store:}") String keyStore,
            @Value("${jobs-server-admin-api.client-auth.key-store-password:}") String keyStorePassword,
            @Value("${jobs-server-admin-api.client-auth.trust-store:}") String trustStore,
            @Value("${jobs-server-admin-api.client-auth.trust-store-password:}") String trustStorePassword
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
