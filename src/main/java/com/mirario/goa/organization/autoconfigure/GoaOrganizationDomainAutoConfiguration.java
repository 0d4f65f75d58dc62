/*
 * Wires the organization module into Spring Boot after the common auto-configuration. It turns the
 * organization domain classes into JPA entities and scans the service, event listener and RabbitMQ
 * packages for beans. This happens when goa.organization.domain.autoconfigure.enabled is true or
 * absent. Nested configurations then add the repository package for one database, chosen by
 * institute.condition.database, so at most one repository variant is scanned.
 */
package com.mirario.goa.organization.autoconfigure;

import com.mirario.goa.common.autoconfigure.CommonAutoConfiguration;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@AutoConfigureAfter(CommonAutoConfiguration.class)
@Configuration
@ConditionalOnProperty(prefix = "goa.organization.domain.autoconfigure", name = "enabled", havingValue = "true", matchIfMissing = true)
@EntityScan(basePackages = "com.mirario.goa.organization.domain")
@ComponentScan(basePackages = {"com.mirario.goa.organization.service", "com.mirario.goa.organization.event.listener", "com.mirario.goa.organization.rabbitmq"})
public class GoaOrganizationDomainAutoConfiguration {
	
	// MySQL is the fallback: its repositories load when the property is absent as well as when it
	// says MYSQL. The other three load only on their own value, so a value none of them names
	// loads no repository package at all.
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "MYSQL", matchIfMissing = true)
	@Configuration
	@ComponentScan(basePackages = {"com.mirario.goa.organization.repo.mysql"})
	class GoaOrganizationDomainRepoMysqlAutoConfiguration {
	}

	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "ORACLE", matchIfMissing = false)
	@Configuration
	@ComponentScan(basePackages = {"com.mirario.goa.organization.repo.oracle"})
	class GoaOrganizationDomainRepoOracleAutoConfiguration {
	}

	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "DAMENG", matchIfMissing = false)
	@Configuration
	@ComponentScan(basePackages = {"com.mirario.goa.organization.repo.dameng"})
	class GoaOrganizationDomainRepoDamengAutoConfiguration {
	}

	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "KINGBASE", matchIfMissing = false)
	@Configuration
	@ComponentScan(basePackages = {"com.mirario.goa.organization.repo.kingbase"})
	class GoaOrganizationKingbaseRepoDamengAutoConfiguration {
	}
}
