/*
 * Wraps a RedisTemplate with String keys for three Redis structures (plain values, sets and
 * hashes), each with write, read and expire operations bound to one key. Instances come from the
 * static redisTemplate factory, which fixes the template for the object's life. Every operation
 * catches any exception, logs it and prints the stack trace, so reads return null on failure and
 * writes fail silently; a caller cannot tell a Redis error from an absent key. Writes optionally
 * take an expiry in seconds, and the expire methods remove a key by setting a negative timeout.
 */
package com.mirario.goa.common.redis.utils;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.BoundHashOperations;
import org.springframework.data.redis.core.BoundSetOperations;
import org.springframework.data.redis.core.BoundValueOperations;
import org.springframework.data.redis.core.RedisTemplate;

public class RedisUtils<T> {
	private static final Logger log = LoggerFactory.getLogger(RedisUtils.class);
	
	private final RedisTemplate<String, T> redisTemplate;
	
	/**
	 * Private like the other constructor, so callers must use the factory; an object built here
	 * would hold a null template.
	 */
	private RedisUtils() {
		redisTemplate = null;
	}

	private RedisUtils(RedisTemplate<String, T> redisTemplate) {
		this.redisTemplate = redisTemplate;
	}
	
	/**
	 * Each call builds a new wrapper, so two calls with the same template give two distinct
	 * objects sharing that template.
	 */
	public static <T> RedisUtils<T> redisTemplate(RedisTemplate<String, T> redisTemplate) {
		RedisUtils<T> redisUtils = new RedisUtils<T>(redisTemplate);
		return redisUtils;
	}
	
	public void setValue(String redisKey, Long expireTime, T t) {
		try {
			BoundValueOperations<String, T> boundValue = redisTemplate.boundValueOps(redisKey);
			boundValue.set(t);
			// A null expireTime leaves the key without a TTL, because the Redis SET just issued
			// discards any earlier expiry.
			if (expireTime != null) {
				boundValue.expire(expireTime, TimeUnit.SECONDS);
			}
		} catch (Exception e) {
			log.error("RedisUtils.setValue {} error {}", redisKey, e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the stored value, or null both when the key is absent and when the call fails.
	 */
	public T getValue(String redisKey) {
		try {
			BoundValueOperations<String, T> boundValue = redisTemplate.boundValueOps(redisKey);
			if (boundValue == null) {
				log.debug("RedisUtils.getValue {} is null", redisKey);
				return null;
			}
			return boundValue.get();
		} catch (Exception e) {
			log.error("RedisUtils.getValue {} error {}", redisKey, e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	
	public void expireValue(String redisKey) {
		try {
			BoundValueOperations<String, T> boundValue = redisTemplate.boundValueOps(redisKey);
			if (boundValue == null) {
				return ;
			}
			// Redis deletes a key whose timeout is negative, so this removes the value at once
			// instead of scheduling it.
			boundValue.expire(-1, TimeUnit.SECONDS);
		} catch (Exception e) {
			log.error("RedisUtils.expireValue {} error {}", redisKey, e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void persistValue(String redisKey) {
		try {
			BoundValueOperations<String, T> boundValue = redisTemplate.boundValueOps(redisKey);
			if (boundValue == null) {
				return ;
			}
			// Drops any TTL so the key stays until it is removed explicitly.
			boundValue.persist();
		} catch (Exception e) {
			log.error("RedisUtils.persistValue {} error {}", redisKey, e.getMessage());
			e.printStackTrace();
		}
	}
	
	public List<T> getAllValue(String patternRedisKey) {
		try {
			// KEYS scans the whole keyspace for the glob pattern, then one GET runs per match;
			// values that come back null, such as a key gone between the two steps, are filtered
			// out. An exception on any single key makes the whole call return null.
			return redisTemplate.keys(patternRedisKey).stream()
					.map(redisKey -> redisTemplate.boundValueOps(redisKey).get())
					.filter(Objects::nonNull)
					.collect(Collectors.toList());
		} catch (Exception e) {
			log.error("RedisUtils.getAllValue {} error {}", patternRedisKey, e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	
	public Set<T> getAllFromSet(String redisKey) {
		try {
			BoundSetOperations<String, T> boundSet = redisTemplate.boundSetOps(redisKey);
			if (boundSet == null) {
				log.debug("RedisUtils.getAllFromSet {} is null", redisKey);
				return null;
			}
			return boundSet.members();
		} catch (Exception e) {
			log.error("RedisUtils.getAllFromSet {} error {}", redisKey, e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	
	public void addToSet(String redisKey, Long expireTime, T member) {
		try {
			BoundSetOperations<String, T> boundSet = redisTemplate.boundSetOps(redisKey);
			boundSet.add(member);
			// The TTL is reset on every add, so with expireTime 60 the whole set lives 60 seconds
			// after its most recent addition, not its first.
			if (expireTime != null) {
				boundSet.expire(expireTime, TimeUnit.SECONDS);
			}
		} catch (Exception e) {
			log.error("RedisUtils.addToSet {} error {}", redisKey, e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void remFromSet(String redisKey, T member) {
		try {
			BoundSetOperations<String, T> boundSet = redisTemplate.boundSetOps(redisKey);
			if (boundSet == null) {
				return;
			}
			boundSet.remove(member);
			// Once the last member is gone the key itself is removed through a negative expiry.
			if (boundSet.size() == 0) {
				boundSet.expire(-1, TimeUnit.SECONDS);
			}
		} catch (Exception e) {
			log.error("RedisUtils.remFromSet {} error {}", redisKey, e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void expireSet(String redisKey) {
		try {
			BoundSetOperations<String, T> boundSet = redisTemplate.boundSetOps(redisKey);
			if (boundSet == null) {
				return;
			}
			boundSet.expire(-1, TimeUnit.SECONDS);
		} catch (Exception e) {
			log.error("RedisUtils.expireSet {} error {}", redisKey, e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void setToHash(String redisKey, Long expireTime, String field, T value) {
		try {
			BoundHashOperations<String, String, T> boundHash = redisTemplate.boundHashOps(redisKey);
			boundHash.put(field, value);
			// As in addToSet, each put restarts the TTL of the whole hash; a single field cannot
			// carry its own expiry.
			if (expireTime != null) {
				boundHash.expire(expireTime, TimeUnit.SECONDS);
			}
		} catch (Exception e) {
			log.error("RedisUtils.setToHash {}, {} error {}", redisKey, field, e.getMessage());
			e.printStackTrace();
		}
	}
	
	public Map<String, T> getAllFromHash(String redisKey) {
		try {
			BoundHashOperations<String, String, T> boundHash = redisTemplate.boundHashOps(redisKey);
			if (boundHash == null) {
				log.debug("RedisUtils.getAllFromHash {} is null", redisKey);
				return null;
			}
			return boundHash.entries();
		} catch (Exception e) {
			log.error("RedisUtils.getAllFromHash {} error {}", redisKey, e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	public T getFromHash(String redisKey, String field) {
		try {
			BoundHashOperations<String, String, T> boundHash = redisTemplate.boundHashOps(redisKey);
			if (boundHash == null) {
				log.debug("RedisUtils.getFromHash {}, {} is null", redisKey, field);
				return null;
			}
			return boundHash.get(field);
		} catch (Exception e) {
			log.error("RedisUtils.getFromHash {}, {} error {}", redisKey, field, e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	
	public void delFromHash(String redisKey, String field) {
		try {
			BoundHashOperations<String, String, T> boundHash = redisTemplate.boundHashOps(redisKey);
			if (boundHash == null) {
				return;
			}
			boundHash.delete(field);
			// As with sets, removing the last field also removes the key.
			if (boundHash.size() == 0) {
				boundHash.expire(-1, TimeUnit.SECONDS);
			}
		} catch (Exception e) {
			log.error("RedisUtils.delFromHash {}, {} error {}", redisKey, field, e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void expireHash(String redisKey) {
		try {
			BoundHashOperations<String, String, T> boundHash = redisTemplate.boundHashOps(redisKey);
			if (boundHash == null) {
				return;
			}
			boundHash.expire(-1, TimeUnit.SECONDS);
		} catch (Exception e) {
			log.error("RedisUtils.expireHash {} error {}", redisKey, e.getMessage());
			e.printStackTrace();
		}
	}
	
}
