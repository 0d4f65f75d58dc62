/*
 * Defines the primary SecurityAccountService as a CompositeAccountService. It always receives the
 * database service, and it also receives the Redis service and repository when the Redis
 * configuration is active; otherwise those two arguments are null.
 */
package com.mirario.goa.security.configuration;

import com.mirario.goa.security.repo.redis.RedisAccountRepository;
import com.mirario.goa.security.service.CompositeAccountService;
import com.mirario.goa.security.service.DbAccountService;
import com.mirario.goa.security.service.RedisAccountService;
import com.mirario.goa.security.service.SecurityAccountService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Configuration("securityAccountServiceConfiguration")
public class SecurityAccountServiceConfiguration {
    private static final Logger log = LoggerFactory.getLogger(SecurityAccountServiceConfiguration.class);
    
    @Bean
    @Primary
    public SecurityAccountService securityAccountService(
        @Autowired(required = true) DbAccountService dbAccountService, 
        @Autowired(required = false) RedisAccountService redisAccountService, 
        @Autowired(required = false) RedisAccountRepository redisAccountRepository
    ) {
        SecurityAccountService securityAccountService = new CompositeAccountService(
            dbAccountService,
            redisAccountService,
            redisAccountRepository
        );
        log.info("SecurityAccountServiceConfiguration.securityAccountService: {}", securityAccountService);
        return securityAccountService;
    }
    
}
