/*
 * Wires the account-cycle module into a Spring Boot application unless
 * goa.accountCycle.domain.autoconfigure.enabled is set to something other than true. The outer
 * class registers the domain package for JPA entity scanning. It also component-scans the
 * configure, remote service, service and event listener packages. Its nested configurations then
 * add packages only under their own conditions: remote fallbacks join only when Feign's Hystrix
 * FallbackFactory is on the classpath, and at most one repository package is chosen by
 * institute.condition.database.
 */
package com.mirario.goa.accountCycle.autoconfigure;

import feign.hystrix.FallbackFactory;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "goa.accountCycle.domain.autoconfigure.enabled", havingValue = "true", matchIfMissing = true)
@EntityScan(basePackages = {"com.mirario.goa.accountCycle.domain"})
@ComponentScan(basePackages = {
			"com.mirario.goa.accountCycle.configure",
			"com.mirario.goa.accountCycle.remote.**.service",
			"com.mirario.goa.accountCycle.service",
			"com.mirario.goa.accountCycle.event.listener"
		})
public class GoaAccountCycleDomainAutoConfiguration {
	// Fallback beans are scanned only if feign.hystrix.FallbackFactory can be loaded, so an
	// application without Feign Hystrix starts without them.
	@ConditionalOnClass(FallbackFactory.class)
	@Configuration
	@ComponentScan(basePackages = {"com.mirario.goa.accountCycle.remote.**.fallback"})
	class GoaAccountCycleDomainRemoteFeignAutoConfiguration {
		public GoaAccountCycleDomainRemoteFeignAutoConfiguration() {
		}
	}
	
	// MySQL is the default: with institute.condition.database absent this package is scanned,
	// while a value such as ORACLE selects only the Oracle package below.
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "MYSQL", matchIfMissing = true)
    @Configuration
    @ComponentScan(basePackages = {"com.mirario.goa.accountCycle.repo.mysql"})
    class GoaAccountCycleDomainRepoMysqlAutoConfiguration {
        public GoaAccountCycleDomainRepoMysqlAutoConfiguration() {
        }
    }
	
	// The Oracle, Dameng and Kingbase repositories each load only on an explicit matching value,
	// so a value that matches none of the four, for example POSTGRES, leaves every repository
	// package unscanned.
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "ORACLE", matchIfMissing = false)
    @Configuration
    @ComponentScan(basePackages = {"com.mirario.goa.accountCycle.repo.oracle"})
    class GoaAccountCycleDomainRepoOracleAutoConfiguration {
        public GoaAccountCycleDomainRepoOracleAutoConfiguration() {
        }
    }
	
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "DAMENG", matchIfMissing = false)
    @Configuration
    @ComponentScan(basePackages = {"com.mirario.goa.accountCycle.repo.dameng"})
    class GoaAccountCycleDomainRepoDamengAutoConfiguration {
        public GoaAccountCycleDomainRepoDamengAutoConfiguration() {
        }
    }

	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "KINGBASE", matchIfMissing = false)
	@Configuration
	@ComponentScan(basePackages = {"com.mirario.goa.accountCycle.repo.kingbase"})
	class  GoaAccountCycleDomainRepoKingbaseAutoConfiguration{
		public GoaAccountCycleDomainRepoKingbaseAutoConfiguration() {
		}
	}
	
	public GoaAccountCycleDomainAutoConfiguration() {
	}

}
