/*
 * Registers the Redis-side beans for federation data when a RedisConnectionFactory class is on the
 * classpath: a RedisTemplate that stores Federation objects as JSON under string keys, a
 * RedisFederationRepository and a FederationRefreshToRedisTimer. The template is the only bean
 * here that takes the connection factory; the repository and the timer are built with no
 * arguments.
 */
package com.mirario.goa.user.config;

import com.alibaba.fastjson.support.spring.FastJsonRedisSerializer;
import com.mirario.goa.user.autorefresh.FederationRefreshToRedisTimer;
import com.mirario.goa.user.domain.Federation;
import com.mirario.goa.user.redis.RedisFederationRepository;

import lombok.extern.slf4j.Slf4j;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

@Slf4j
@ConditionalOnClass(RedisConnectionFactory.class)
@Configuration("federationRedisConfiguration")
public class FederationRedisConfiguration {

    @Bean
    public RedisTemplate<String, Federation> federationRedisTemplate(RedisConnectionFactory redisConnectionFactory) {
        RedisTemplate<String, Federation> template = new RedisTemplate<>();
        RedisSerializer<String> string = new StringRedisSerializer();
        FastJsonRedisSerializer<Federation> fj = new FastJsonRedisSerializer<>(Federation.class);

        // String keys stay readable in Redis; without explicit serializers RedisTemplate falls
        // back to JDK serialization for both keys and values.
        template.setKeySerializer(string);
        template.setValueSerializer(fj);

        // Hash operations get the same key and value serializers, so Federation values decode the
        // same way whether stored as plain values or as hash entries.
        template.setHashKeySerializer(string);
        template.setHashValueSerializer(fj);

        template.setConnectionFactory(redisConnectionFactory);

        log.info("RedisFederationConfiguration.federationRedisTemplate: {}", template);

        return template;
    }

    @Bean
    public RedisFederationRepository redisFederationRepository() {
        return new RedisFederationRepository();
    }

    @Bean
    public FederationRefreshToRedisTimer federationRefreshToRedisTimer() {
        FederationRefreshToRedisTimer federationRefreshToRedisTimer = new FederationRefreshToRedisTimer();
        log.info("FederationRedisConfiguration.federationRefreshToRedisTimer: {}", federationRefreshToRedisTimer);
        return federationRefreshToRedisTimer;
    }

}
