/*
 * Registers the account module's Spring beans unless goa.account.domain.autoconfigure.enabled is
 * set to something other than "true"; when it is absent the module still loads. It scans the
 * module's configuration, remote service, service, event listener, messaging and utility packages,
 * and takes JPA entities from the domain package. Nested configurations then add exactly one
 * repository package chosen by institute.condition.database, plus Feign fallbacks when Hystrix is
 * on the classpath. It is applied after CommonAutoConfiguration.
 */
package com.mirario.goa.account.autoconfigure;

import com.mirario.goa.common.autoconfigure.CommonAutoConfiguration;

import feign.hystrix.FallbackFactory;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "goa.account.domain.autoconfigure.enabled", havingValue = "true", matchIfMissing = true)
@ComponentScan(basePackages = {"com.mirario.goa.account.configure",
        "com.mirario.goa.account.remote.**.service",
        "com.mirario.goa.account.remote.cas",
        "com.mirario.goa.account.service",
        "com.mirario.goa.account.event.listener",
        "com.mirario.goa.account.rabbitmq",
        "com.mirario.goa.system.utils"}
)
@EntityScan(basePackages = "com.mirario.goa.account.domain")
@AutoConfigureAfter(CommonAutoConfiguration.class)
public class GoaAccountDomainAutoConfiguration {

    // The MySQL repositories are the default: they are scanned when institute.condition.database
    // is MYSQL or not set at all.
    @SuppressWarnings("unused")
    @ConditionalOnProperty(name = "institute.condition.database", havingValue = "MYSQL", matchIfMissing = true)
    @Configuration
    @ComponentScan(basePackages = "com.mirario.goa.account.repo.mysql")
    class GoaAccountDomainRepoMysqlAutoConfiguration {

    }

    // Oracle, Dameng and Kingbase repositories load only when the property names them exactly. Any
    // other value matches none of the four, so no repository package is scanned.
    @SuppressWarnings("unused")
    @ConditionalOnProperty(name = "institute.condition.database", havingValue = "ORACLE", matchIfMissing = false)
    @Configuration
    @ComponentScan(basePackages = "com.mirario.goa.account.repo.oracle")
    class GoaAccountDomainRepoOracleAutoConfiguration {

    }

    @SuppressWarnings("unused")
    @ConditionalOnProperty(name = "institute.condition.database", havingValue = "DAMENG", matchIfMissing = false)
    @Configuration
    @ComponentScan(basePackages = "com.mirario.goa.account.repo.dameng")
    class GoaAccountDomainRepoDamengAutoConfiguration {

    }

    @SuppressWarnings("unused")
    @ConditionalOnProperty(name = "institute.condition.database", havingValue = "KINGBASE", matchIfMissing = false)
    @Configuration
    @ComponentScan(basePackages = "com.mirario.goa.account.repo.kingbase")
    class GoaAccountDomainRepoKingbaseAutoConfiguration {

    }

    // Fallback beans are scanned only when feign.hystrix.FallbackFactory can be loaded, so the
    // module still starts without Hystrix.
    @ConditionalOnClass(FallbackFactory.class)
    @Configuration
    @ComponentScan(basePackages = {"com.mirario.goa.account.remote.**.fallback"})
    class GoaAccountDomainRemoteFeignAutoConfiguration {

    }

}
