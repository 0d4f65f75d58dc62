/*
 * Spring configuration, active only when RedisTemplate is on the classpath, that registers a Redis
 * template with string keys and Long values, plus a CommunicatorUtil bean. CommunicatorUtil's
 * optional setter takes a RedisTemplate<String, Long>, which this template can supply for its
 * per-communicator send counters.
 */
package com.mirario.goa.common.communicator.configuration;

import com.alibaba.fastjson.support.spring.FastJsonRedisSerializer;
import com.mirario.goa.common.communicator.utils.CommunicatorUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

@ConditionalOnClass(RedisTemplate.class)
@Configuration
public class CommunicatorConfig {
	private static final Logger log = LoggerFactory.getLogger(CommunicatorConfig.class);

	@Bean
	public RedisTemplate<String, Long> communicatorRedisTemplate(RedisConnectionFactory redisConnectionFactory) {
		log.info("communicatorRedisTemplate");
		RedisTemplate<String, Long> template = new RedisTemplate<String, Long>();
		RedisSerializer<String> string = new StringRedisSerializer();

		// Values and hash values are written as JSON by fastjson and read back as Long, so stored
		// counters come back as numbers rather than strings.
		FastJsonRedisSerializer<Long> fj = new FastJsonRedisSerializer<>(Long.class);
		
		template.setKeySerializer(string);
		template.setValueSerializer(fj);
		template.setHashKeySerializer(string);
		template.setHashValueSerializer(fj);
		template.setConnectionFactory(redisConnectionFactory);
		return template;

	}

	@Bean
	public CommunicatorUtil communicatorUtil() {
		return new CommunicatorUtil();
	}
}
