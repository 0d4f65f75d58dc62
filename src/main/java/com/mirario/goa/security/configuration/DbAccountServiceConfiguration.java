/*
 * Registers the DbAccountService bean, built around the DbAccountRepository that Spring injects.
 * The composite account service configuration requires this bean.
 */
package com.mirario.goa.security.configuration;

import com.mirario.goa.security.repo.db.DbAccountRepository;
import com.mirario.goa.security.service.DbAccountService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration("dbAccountServiceConfiguration")
public class DbAccountServiceConfiguration {
    private static final Logger log = LoggerFactory.getLogger(DbAccountServiceConfiguration.class);
    
    @Bean
    public DbAccountService dbAccountService(DbAccountRepository dbAccountRepository) {
        DbAccountService dbAccountService = new DbAccountService(dbAccountRepository);
        log.info("DbAccountServiceConfiguration.dbAccountService: {}", dbAccountService);
        return dbAccountService;
    }

}
