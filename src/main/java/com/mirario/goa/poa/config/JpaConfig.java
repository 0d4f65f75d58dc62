/*
 * Enables Spring Data JPA repositories for one database dialect, chosen by the property
 * institute.condition.database. Each nested configuration scans its own dialect's repository
 * packages plus the shared trans and security packages. Each one also makes ABaseJpaRepositoryImpl
 * the base class of the repositories it creates. The four conditions use distinct values, so at
 * most one block is active. A value matching none of MYSQL, ORACLE, DAMENG or KINGBASE enables
 * none of them.
 */
package com.mirario.goa.poa.config;

import com.mirario.goa.common.repository.ABaseJpaRepositoryImpl;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@Configuration
public class JpaConfig {
	
	/**
	 * matchIfMissing makes this block the default, so the MySQL packages are scanned when the
	 * property is unset. Setting the property to any other value turns this block off.
	 */
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "MYSQL", matchIfMissing = true)
	@Configuration
	@EnableJpaRepositories(basePackages = { 
			"com.mirario.goa.system.repo.mysql",
			"com.mirario.goa.user.repo.mysql",
			"com.mirario.goa.account.repo.mysql",
			"com.mirario.goa.organization.repo.mysql",
			"com.mirario.goa.group.repo.mysql",
			"com.mirario.goa.post.repo.mysql",
			"com.mirario.goa.accountCycle.repo.mysql",
			"com.mirario.goa.thirdparty.repo.mysql",
			"com.mirario.goa.trans.repo",
			"com.mirario.goa.security.repo",
		},
		repositoryBaseClass = ABaseJpaRepositoryImpl.class)
	class MysqlJpaConfig {
	}

	/**
	 * Active only when the property is exactly ORACLE. Unlike the MySQL block, it is never chosen
	 * by default.
	 */
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "ORACLE", matchIfMissing = false)
	@Configuration
	@EnableJpaRepositories(basePackages = { 
			"com.mirario.goa.system.repo.oracle",
			"com.mirario.goa.user.repo.oracle",
			"com.mirario.goa.account.repo.oracle",
			"com.mirario.goa.organization.repo.oracle",
			"com.mirario.goa.group.repo.oracle",
			"com.mirario.goa.post.repo.oracle",
			"com.mirario.goa.accountCycle.repo.oracle",
			"com.mirario.goa.thirdparty.repo.oracle",
			"com.mirario.goa.trans.repo",
			"com.mirario.goa.security.repo",
		},
		repositoryBaseClass = ABaseJpaRepositoryImpl.class)
	class OracleJpaConfig {
	}
	
	/**
	 * trans.repo and security.repo appear here without a dialect suffix, so the same repositories
	 * are scanned whichever block is active.
	 */
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "DAMENG", matchIfMissing = false)
	@Configuration
	@EnableJpaRepositories(basePackages = { 
			"com.mirario.goa.system.repo.dameng",
			"com.mirario.goa.user.repo.dameng",
			"com.mirario.goa.account.repo.dameng",
			"com.mirario.goa.organization.repo.dameng",
			"com.mirario.goa.group.repo.dameng",
			"com.mirario.goa.post.repo.dameng",
			"com.mirario.goa.accountCycle.repo.dameng",
			"com.mirario.goa.thirdparty.repo.dameng",
			"com.mirario.goa.trans.repo",
			"com.mirario.goa.security.repo",
		},
		repositoryBaseClass = ABaseJpaRepositoryImpl.class)
	class DamengJpaConfig {
	}
		
	/**
	 * A new dialect needs its own block like this one, with a distinct havingValue. Otherwise two
	 * blocks could be active together and both would scan the shared packages.
	 */
	@ConditionalOnProperty(name = "institute.condition.database", havingValue = "KINGBASE", matchIfMissing = false)
	@Configuration
	@EnableJpaRepositories(basePackages = { 
			"com.mirario.goa.system.repo.kingbase",
			"com.mirario.goa.user.repo.kingbase",
			"com.mirario.goa.account.repo.kingbase",
			"com.mirario.goa.organization.repo.kingbase",
			"com.mirario.goa.group.repo.kingbase",
			"com.mirario.goa.post.repo.kingbase",
			"com.mirario.goa.accountCycle.repo.kingbase",
			"com.mirario.goa.thirdparty.repo.kingbase",
			"com.mirario.goa.trans.repo",
			"com.mirario.goa.security.repo",
		},
		repositoryBaseClass = ABaseJpaRepositoryImpl.class)
	class KingbaseJpaConfig {
	}
}
