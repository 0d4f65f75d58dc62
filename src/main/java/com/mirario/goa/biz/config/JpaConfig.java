/*
 * Chooses which database-specific Spring Data JPA repository packages are scanned, based on the
 * property institute.condition.database. Each nested configuration lists the same modules under a
 * database-specific subpackage, plus the trans and security repositories shared by all of them,
 * and uses ABaseJpaRepositoryImpl as the repository base class. The four havingValue strings
 * differ, so at most one configuration is active at a time. When the property is absent, the MySQL
 * configuration applies.
 */
package com.mirario.goa.biz.config;

import com.mirario.goa.common.repository.ABaseJpaRepositoryImpl;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@Configuration
public class JpaConfig {
    //配置文件中没有的情况当做 MySQL处理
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
            "com.mirario.goa.security.repo"
    }, repositoryBaseClass = ABaseJpaRepositoryImpl.class)
    class MysqlJpaConfig {}
    
    
    
    /**
     * Spring Boot compares havingValue ignoring case, so "oracle" also activates this block. A
     * value such as "POSTGRES" matches none of the four blocks, so none of these repositories are
     * enabled.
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
            "com.mirario.goa.security.repo"
    }, repositoryBaseClass = ABaseJpaRepositoryImpl.class)
    class OracleJpaConfig {}
    
    
    
    /**
     * The module lists are parallel across the four blocks: a new repository module has to be
     * added to each block, or it only exists for some databases.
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
            "com.mirario.goa.security.repo"
    }, repositoryBaseClass = ABaseJpaRepositoryImpl.class)
    class DamengJpaConfig {}
    
    
    
    /**
     * KINGBASE is active only when the property is set to it, because matchIfMissing is false
     * here, as it is for every block except MySQL.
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
            "com.mirario.goa.security.repo"
    }, repositoryBaseClass = ABaseJpaRepositoryImpl.class)
    class KingbaseJpaConfig {}
    
    
}
