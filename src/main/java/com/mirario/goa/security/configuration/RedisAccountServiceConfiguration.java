/*
 * Wires the Redis-backed account store and is active only when
 * security-api.security.account.service.impl is set to redis. It defines string-keyed templates on
 * the shared RedisConnectionFactory: one stores SecurityAccountModel values as FastJSON, one
 * stores plain strings and one stores integers. The repository gets the string template twice plus
 * the model template, and the service wraps the repository. When the property is absent or
 * different, none of these beans exist, and the composite service receives null for its optional
 * Redis dependencies.
 */
package com.mirario.goa.security.configuration;

import com.alibaba.fastjson.support.spring.FastJsonRedisSerializer;
import com.mirario.goa.security.model.SecurityAccountModel;
import com.mirario.goa.security.repo.redis.RedisAccountRepository;
import com.mirario.goa.security.service.RedisAccountService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.GenericToStringSerializer;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * Because matchIfMissing is false, an unset property disables the whole class.
 */
@ConditionalOnProperty(name = "security-api.security.account.service.impl", havingValue = "redis", matchIfMissing = false)
@Configuration("redisAccountServiceConfiguration")
public class RedisAccountServiceConfiguration {
    private static final Logger log = LoggerFactory.getLogger(RedisAccountServiceConfiguration.class);
    
    @Bean
    public RedisTemplate<String, SecurityAccountModel> accountRedisTemplate(RedisConnectionFactory redisConnectionFactory) {
        RedisTemplate<String, SecurityAccountModel> template = new RedisTemplate<>();
        RedisSerializer<String> string = new StringRedisSerializer();
        FastJsonRedisSerializer<SecurityAccountModel> fj = new FastJsonRedisSerializer<>(SecurityAccountModel.class);
        template.setKeySerializer(string);
        template.setValueSerializer(fj);
        template.setHashKeySerializer(string);
        template.setHashValueSerializer(fj);
        // The factory must be set before Spring initialises the template after this method
        // returns, because RedisTemplate checks for it during initialisation.
        template.setConnectionFactory(redisConnectionFactory);
        log.info("RedisAccountServiceConfiguration.accountRedisTemplate: {}", template);
        return template;
    }
    
    @Bean
    public RedisAccountRepository redisAccountRepository(
        @Qualifier("stringStringRedisTemplate")
        RedisTemplate<String, String> userIdRedisTemplate,
        @Qualifier("stringStringRedisTemplate")
        RedisTemplate<String, String> accountGroupIdsRedisTemplate,
        RedisTemplate<String, SecurityAccountModel> accountRedisTemplate
    ) {
        RedisAccountRepository redisAccountRepository = new RedisAccountRepository(
            userIdRedisTemplate,
            accountGroupIdsRedisTemplate,
            accountRedisTemplate
        );
        log.info("RedisAccountServiceConfiguration.redisAccountRepository: {}", redisAccountRepository);
        return redisAccountRepository;
    }
    
    @Bean
    public RedisAccountService redisAccountService(RedisAccountRepository redisAccountRepository) {
        RedisAccountService redisAccountService = new RedisAccountService(redisAccountRepository);
        log.info("RedisAccountServiceConfiguration.redisAccountService: {}", redisAccountService);
        return redisAccountService;
    }
    
    /**
     * GenericToStringSerializer stores an Integer as its decimal text and parses it back on read.
     * Only the plain value serializer is set here, so hash operations keep the template's default
     * serializers.
     */
    @Bean
    @Qualifier("stringIntRedisTemplate")
    public RedisTemplate<String, Integer> stringIntRedisTemplate(RedisConnectionFactory redisConnectionFactory) {
        RedisTemplate<String, Integer> template = new RedisTemplate<>();
        RedisSerializer<String> keySer = new StringRedisSerializer();
        template.setKeySerializer(keySer);
        RedisSerializer<Integer> valueSer = new GenericToStringSerializer<>(Integer.class);
        template.setValueSerializer(valueSer);
        template.setConnectionFactory(redisConnectionFactory);
        log.info("RedisAccountServiceConfiguration.redisPageListRedisTemplate: {}", template);
        return template;
    }
    
    /**
     * StringRedisSerializer handles both keys and values, so they are stored and read as UTF-8
     * text. Hash serializers are left at the template defaults.
     */
    @Bean
    @Qualifier("stringStringRedisTemplate")
    public RedisTemplate<String, String> stringStringRedisTemplate(RedisConnectionFactory redisConnectionFactory) {
        RedisTemplate<String, String> template = new RedisTemplate<>();
        RedisSerializer<String> string = new StringRedisSerializer();
        template.setKeySerializer(string);
        template.setValueSerializer(string);
        template.setConnectionFactory(redisConnectionFactory);
        return template;
    }
    
}
