/*
 * Wires the system module into Spring Boot. It registers the JPA entities of the domain package
 * and scans the service and event-listener packages. At most one nested configuration then adds a
 * database-specific repository package, chosen by the institute.condition.database property.
 */
package com.mirario.goa.system.autoconfigure;

import com.mirario.goa.common.autoconfigure.CommonAutoConfiguration;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Registered after CommonAutoConfiguration and on unless goa.system.domain.autoconfigure.enabled
 * is set to something other than true; a missing property counts as enabled.
 */
@AutoConfigureAfter(CommonAutoConfiguration.class)
@Configuration
@ConditionalOnProperty(prefix = "goa.system.domain.autoconfigure", name = "enabled", havingValue = "true", matchIfMissing = true)
@EntityScan(basePackages = "com.mirario.goa.system.domain")
@ComponentScan(basePackages = {"com.mirario.goa.system.service", "com.mirario.goa.system.event.listener"})
public class GoaSystemDomainAutoConfiguration {

	// This is the default branch. It matches when institute.condition.database is MYSQL or is not
	// set, so an application that never sets the property gets the MySQL repositories.
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "MYSQL", matchIfMissing = true)
	@Configuration
	@ComponentScan(basePackages = {"com.mirario.goa.system.repo.mysql"})
	class GoaSystemDomainRepoMysqlAutoConfiguration {
	}

	// Matches only when the property is set to ORACLE; with matchIfMissing false it never applies
	// by default.
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "ORACLE", matchIfMissing = false)
	@Configuration
	@ComponentScan(basePackages = {"com.mirario.goa.system.repo.oracle"})
	class GoaSystemDomainRepoOracleAutoConfiguration {
	}

	// Same rule for DAMENG. A value that matches none of the four names, such as POSTGRES, scans
	// no repository package.
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "DAMENG", matchIfMissing = false)
	@Configuration
	@ComponentScan(basePackages = {"com.mirario.goa.system.repo.dameng"})
	class GoaSystemDomainRepoDamengAutoConfiguration {
	}

	// Same rule for KINGBASE. Each branch tests a different value of one property, so at most one
	// of the four repository packages is scanned.
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "KINGBASE", matchIfMissing = false)
	@Configuration
	@ComponentScan(basePackages = {"com.mirario.goa.system.repo.kingbase"})
	class GoaSystemDomainRepoKingbaseAutoConfiguration {
	}
}
