/*
 * Spring configuration, on unless goa.thirdparty.domain.autoconfigure.enabled is set to something
 * other than true, that registers the JPA entities under the thirdparty domain package and scans
 * the service package. The nested configurations then add the repository package for the database
 * named by institute.condition.database. At most one of them matches any single value.
 */
package com.mirario.goa.thirdparty.autoconfigure;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * DaoDomain自动加载配置
 *
 */
@Configuration
@ConditionalOnProperty(name = "goa.thirdparty.domain.autoconfigure.enabled", havingValue = "true", matchIfMissing = true)
@EntityScan(basePackages= {
        "com.mirario.goa.thirdparty.domain"
})
@ComponentScan(basePackages= {
        "com.mirario.goa.thirdparty.service"
})
public class GoaThirdPartyDomainAutoConfiguration {

    // Active when the property is MYSQL or absent, so the MySQL repositories are the default when
    // nothing is configured.
    @ConditionalOnProperty(name = "institute.condition.database", havingValue = "MYSQL", matchIfMissing = true)
    @Configuration
    @ComponentScan(basePackages= {
            "com.mirario.goa.thirdparty.repo.mysql"
    })
    class GoaThirdPartyDomainRepoMysqlAutoConfiguration {

    }

    // Only an explicit ORACLE value enables this. Because matchIfMissing is false, an absent
    // property leaves it off, and a value outside the four listed here enables no repository
    // package at all.
    @ConditionalOnProperty(name = "institute.condition.database", havingValue = "ORACLE", matchIfMissing = false)
    @Configuration
    @ComponentScan(basePackages= {
            "com.mirario.goa.thirdparty.repo.oracle"
    })
    class GoaThirdPartyDomainRepoOracleAutoConfiguration {

    }

    // Enabled only by an explicit DAMENG value.
    @ConditionalOnProperty(name = "institute.condition.database", havingValue = "DAMENG", matchIfMissing = false)
    @Configuration
    @ComponentScan(basePackages= {
            "com.mirario.goa.thirdparty.repo.dameng"
    })
    class GoaThirdPartyDomainRepoDamengAutoConfiguration {

    }

    // Enabled only by an explicit KINGBASE value.
    @ConditionalOnProperty(name = "institute.condition.database", havingValue = "KINGBASE", matchIfMissing = false)
    @Configuration
    @ComponentScan(basePackages= {
            "com.mirario.goa.thirdparty.repo.kingbase"
    })
    class GoaThirdPartyDomainRepoKingbaseAutoConfiguration {

    }

}
