/*
 * Registers the group module's entities and its service and remote beans after
 * CommonAutoConfiguration, then adds at most one database-specific repository package chosen by
 * institute.condition.database. Each nested configuration tests a different value, so two
 * repository packages are never scanned together. A value other than the four listed loads no
 * repository package.
 */
package com.mirario.goa.group.autoconfigure;

import com.mirario.goa.common.autoconfigure.CommonAutoConfiguration;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * On unless goa.group.domain.autoconfigure.enabled is set to something other than true. The
 * Spring Data halves of the repositories come from each program's JpaConfig; the scans below
 * pick up the EntityManager-based halves of the chosen database.
 */
@AutoConfigureAfter(CommonAutoConfiguration.class)
@Configuration
@ConditionalOnProperty(prefix = "goa.group.domain.autoconfigure", name = "enabled", havingValue = "true", matchIfMissing = true)
@EntityScan(basePackages = "com.mirario.goa.group.domain")
@ComponentScan(basePackages = {"com.mirario.goa.group.service", "com.mirario.goa.group.remote"})
public class GoaGroupDomainAutoConfiguration {

	// Also active when institute.condition.database is missing, so MySQL is the default choice.
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "MYSQL", matchIfMissing = true)
	@Configuration
	@ComponentScan(basePackages = {"com.mirario.goa.group.repo.mysql"})
	class GoaGroupDomainRepoMysqlAutoConfiguration {
	}

	// Needs the property set to ORACLE; matchIfMissing false keeps it off when the property is
	// absent.
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "ORACLE", matchIfMissing = false)
	@Configuration
	@ComponentScan(basePackages = {"com.mirario.goa.group.repo.oracle"})
	class GoaGroupDomainRepoOracleAutoConfiguration {
	}

	// Loaded only for DAMENG; like the Oracle and Kingbase variants it never applies when the
	// property is unset.
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "DAMENG", matchIfMissing = false)
	@Configuration
	@ComponentScan(basePackages = {"com.mirario.goa.group.repo.dameng"})
	class GoaGroupDomainRepoDamengAutoConfiguration {
	}

	// Loaded only for KINGBASE; setting this value turns the default MySQL scan off, since that
	// one matches only MYSQL or a missing property.
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "KINGBASE", matchIfMissing = false)
	@Configuration
	@ComponentScan(basePackages = {"com.mirario.goa.group.repo.kingbase"})
	class GoaGroupDomainRepoKingbaseAutoConfiguration {
	}
}
