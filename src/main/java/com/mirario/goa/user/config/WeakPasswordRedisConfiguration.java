/*
 * When a RedisConnectionFactory class is on the classpath, builds a RedisTemplate that stores
 * WeakPassword objects as JSON under string keys and passes it, with the WeakPasswordRepository,
 * into a WeakPasswordRedisAutoRefresh bean. The template is created first because the refresh
 * bean's factory method takes it as an argument.
 */
package com.mirario.goa.user.config;

import com.alibaba.fastjson.support.spring.FastJsonRedisSerializer;
import com.mirario.goa.user.autorefresh.WeakPasswordRedisAutoRefresh;
import com.mirario.goa.user.domain.WeakPassword;
import com.mirario.goa.user.repo.WeakPasswordRepository;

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
@Configuration("weakPasswordRedisConfiguration")
public class WeakPasswordRedisConfiguration {

    @Bean
    public RedisTemplate<String, WeakPassword> weakPasswordRedisTemplate(RedisConnectionFactory redisConnectionFactory) {
        RedisTemplate<String, WeakPassword> template = new RedisTemplate<>();
        RedisSerializer<String> string = new StringRedisSerializer();
        FastJsonRedisSerializer<WeakPassword> fj = new FastJsonRedisSerializer<>(WeakPassword.class);

        // String keys and FastJson values replace RedisTemplate's default JDK serialization, and
        // the matching hash serializers make hash entries decode to WeakPassword too.
        template.setKeySerializer(string);
        template.setValueSerializer(fj);

        template.setHashKeySerializer(string);
        template.setHashValueSerializer(fj);

        template.setConnectionFactory(redisConnectionFactory);
        log.info("WeakPasswordRedisConfiguration.weakPasswordRedisTemplate: {}", template);
        return template;
    }

    @Bean
    public WeakPasswordRedisAutoRefresh weakPasswordRedisAutoRefresh(RedisTemplate<String, WeakPassword> weakPasswordRedisTemplate,
                                                                     WeakPasswordRepository weakPasswordRepository) {
        // Spring resolves the template parameter by its generic type RedisTemplate<String,
        // WeakPassword>, so the Federation template from the other configuration is not injected
        // here.
        WeakPasswordRedisAutoRefresh weakPasswordRedisAutoRefresh = new WeakPasswordRedisAutoRefresh(weakPasswordRedisTemplate, weakPasswordRepository);
        log.info("WeakPasswordRedisConfiguration.weakPasswordRedisAutoRefresh: {}", weakPasswordRedisAutoRefresh);
        return weakPasswordRedisAutoRefresh;
    }

}
