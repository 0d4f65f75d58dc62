/*
 * Registers the post module's entities and components when goa.post.domain.autoconfigure.enabled
 * is absent or true, after the common auto-configuration. Nested configurations then pick a
 * repository package to scan from institute.condition.database, so only one database-specific set
 * of repositories joins the context.
 */
package com.mirario.goa.post.autoconfigure;

import com.mirario.goa.common.autoconfigure.CommonAutoConfiguration;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@EntityScan({"com.mirario.goa.post.domain"})
@ComponentScan({
		"com.mirario.goa.post.configure",
		"com.mirario.goa.post.service",
		"com.mirario.goa.post.event.listener",
		"com.mirario.goa.post.rabbitmq",
		"com.mirario.goa.post.autorefresh"})
@ConditionalOnProperty(value = "goa.post.domain.autoconfigure.enabled", havingValue = "true", matchIfMissing = true)
@AutoConfigureAfter({CommonAutoConfiguration.class})
public class GoaPostDomainAutoConfiguration {

	// Selected when institute.condition.database is MYSQL or not set at all, so the MySQL
	// repositories are the default.
	@ConditionalOnProperty(value = "institute.condition.database", havingValue = "MYSQL", matchIfMissing = true)
	@Configuration
	@ComponentScan({
			"com.mirario.goa.post.repo.mysql"})
	class GoaPostDomainRepoMysqlAutoConfiguration {

	}

	// The Oracle, Dameng and Kingbase variants each need the property set explicitly. A value that
	// matches none of the four, such as POSTGRES, leaves every repository package unscanned.
	@ConditionalOnProperty(value = "institute.condition.database", havingValue = "ORACLE", matchIfMissing = false)
	@Configuration
	@ComponentScan({
			"com.mirario.goa.post.repo.oracle"})
	class GoaPostDomainRepoOracleAutoConfiguration {

	}

	@ConditionalOnProperty(value = "institute.condition.database", havingValue = "DAMENG", matchIfMissing = false)
	@Configuration
	@ComponentScan({
			"com.mirario.goa.post.repo.dameng"})
	class GoaPostDomainRepoDamengAutoConfiguration {

	}

	@ConditionalOnProperty(value = "institute.condition.database", havingValue = "KINGBASE", matchIfMissing = false)
	@Configuration
	@ComponentScan({
			"com.mirario.goa.post.repo.kingbase"})
	class GoaPostDomainRepoKingbaseAutoConfiguration {

	}
}
