/*
 * Limits sends per communicator string with a counter kept in Redis under a fixed prefix plus the
 * communicator. valid reads the count, refuses once it is above 5, and otherwise stores the count
 * plus one and allows the send.
 */
package com.mirario.goa.common.communicator.utils;

import com.mirario.goa.common.redis.utils.RedisUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;

public class CommunicatorUtil {

	private static final String COMMUNICATOR_SEND_TIME_REDIS_KEY_PREFIX = "USER_DATA_SERVICE_GOA_COMMUNICATOR_SEND_TIME:communicator:";

	private static String getRedisKey(String prefix, String key) {
		return prefix + key;
	}

	private static RedisTemplate<String, Long> communicatorRedisTemplate;

	/**
	 * The injection is optional. With no matching template the static field stays null and valid
	 * allows every call.
	 */
	@Autowired(required = false)
	private void setCommunicatorRedisTemplate(RedisTemplate<String, Long> communicatorRedisTemplate) {
		CommunicatorUtil.communicatorRedisTemplate = communicatorRedisTemplate;
	}

	public static boolean valid(String communicator) {
		
		if (communicatorRedisTemplate==null) {
			return true;
		}
		
		String redisKey = getRedisKey(COMMUNICATOR_SEND_TIME_REDIS_KEY_PREFIX, communicator);
		Long count = RedisUtils.redisTemplate(communicatorRedisTemplate).getValue(redisKey);
		if (count == null) {
			count = 0l;
		}

		// Trace from an empty key: the first call reads null as 0 and stores 1. The sixth call
		// reads 5, passes and stores 6. The seventh reads 6 and is refused without writing.
		if (count > 5) {
			return false;
		}

		count = count + 1;
		RedisUtils.redisTemplate(communicatorRedisTemplate).setValue(redisKey, 60L, count);
		return true;

	}

}
