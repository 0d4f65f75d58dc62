/*
 * Wires the user domain. It scans entities in the domain package and components in the config,
 * service, listener, safety and remote packages, declares five codec beans built with no-argument
 * constructors, and loads one nested configuration that adds the repository package for the
 * selected database. Which repository package loads depends only on institute.condition.database.
 * A value other than the four handled ones leaves every repository package out of the scan.
 */
package com.mirario.goa.user.autoconfigure;

import com.mirario.goa.common.autoconfigure.CommonAutoConfiguration;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecAES;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecDefault;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecImpl;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecNWPU;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Registered after CommonAutoConfiguration and on unless goa.user.domain.autoconfigure.enabled is
 * set to something other than true; a missing property counts as enabled. Besides the scanned
 * config, services, listeners, scorers and the CAS fallback, it creates the safety data codecs.
 */
@AutoConfigureAfter(CommonAutoConfiguration.class)
@Configuration
@ConditionalOnProperty(prefix = "goa.user.domain.autoconfigure", name = "enabled", havingValue = "true", matchIfMissing = true)
@EntityScan(basePackages = "com.mirario.goa.user.domain")
@ComponentScan(basePackages = {"com.mirario.goa.user.config", "com.mirario.goa.user.service", "com.mirario.goa.user.event.listener",
		"com.mirario.goa.user.safety", "com.mirario.goa.user.remote"})
public class GoaUserDomainAutoConfiguration {

	@Bean
	public SafetyDataCodecDefault safetyDataCodecDefault() {
		return new SafetyDataCodecDefault();
	}

	@Bean
	public SafetyDataCodecAES safetyDataCodecAES() {
		return new SafetyDataCodecAES();
	}

	@Bean
	public SafetyDataCodecNWPU safetyDataCodecNWPU() {
		return new SafetyDataCodecNWPU();
	}

	@Bean
	public SafetyDataCodecImpl safetyDataCodecImpl() {
		return new SafetyDataCodecImpl();
	}

	@Bean
	public SafetyDataCodecUtil safetyDataCodecUtil() {
		// SafetyDataCodecUtil is also declared as a bean here, while SafetyMysqlRepository reaches
		// it through the static SafetyDataCodecUtil.instance() rather than by injection.
		return new SafetyDataCodecUtil();
	}

	// MYSQL repositories load when institute.condition.database is MYSQL or unset.
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "MYSQL", matchIfMissing = true)
	@Configuration
	@ComponentScan(basePackages = {"com.mirario.goa.user.repo.mysql"})
	class GoaUserDomainRepoMysqlAutoConfiguration {
	}

	// Oracle repositories load only when the property is set to ORACLE; the MySQL block then no
	// longer matches, so exactly one repository package is scanned.
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "ORACLE", matchIfMissing = false)
	@Configuration
	@ComponentScan(basePackages = {"com.mirario.goa.user.repo.oracle"})
	class GoaUserDomainRepoOracleAutoConfiguration {
	}

	// With DAMENG the mysql package is not scanned, so SafetyDamengRepository, a subclass of
	// SafetyMysqlRepository, is the safety repository bean and reuses its queries.
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "DAMENG", matchIfMissing = false)
	@Configuration
	@ComponentScan(basePackages = {"com.mirario.goa.user.repo.dameng"})
	class GoaUserDomainRepoDamengAutoConfiguration {
	}

	// KINGBASE works the same way: only the kingbase package is scanned, where
	// SafetyKingbaseRepository inherits every query from SafetyMysqlRepository.
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "KINGBASE", matchIfMissing = false)
	@Configuration
	@ComponentScan(basePackages = {"com.mirario.goa.user.repo.kingbase"})
	class GoaUserDomainRepoKingbaseAutoConfiguration {
	}
}
