/*
 * Takes a lock key in Redis with an atomic set-if-absent that carries a per-attempt UUID and a
 * millisecond expiry, retrying a fixed number of times. The lock is released with a Lua script
 * that deletes the key only while it still holds that UUID. The winning UUID lives in a
 * ThreadLocal between lock and releaseLock, so the same thread must make both calls.
 */
package com.mirario.goa.security.redislock;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.data.redis.core.script.RedisScript;

/**
 * Redis 分布式锁：SET key value NX PX expire 加锁，值为本线程的随机标识；释放时只删除本线程持有的锁。
 */
public class RedisDistributedLock extends AbstractDistributedLock {
    private static final Logger log = LoggerFactory.getLogger(RedisDistributedLock.class);

    /**
     * The check and the delete run as a single script on the server, so a lock that expired and
     * was then taken by another holder is not removed. The script returns 1 when it deletes the
     * key and 0 otherwise.
     */
    private static final RedisScript<Long> UNLOCK_SCRIPT = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end",
            Long.class);

    private final RedisTemplate<String, String> redisTemplate;

    /**
     * Holds one token per thread, not per key. Locking a second key on the same thread overwrites
     * the first token, so releasing the first key then fails to match and also clears the stored
     * token.
     */
    private final ThreadLocal<String> lockFlag = new ThreadLocal<>();

    public RedisDistributedLock(RedisTemplate<String, String> redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    @Override
    public boolean lock(String lockKey, long expire, int retryTimes, long sleepMillis) {
        boolean result = setRedis(lockKey, expire);
        // 获取锁失败时按重试次数重试
        while (!result && retryTimes-- > 0) {
            try {
                log.debug("lock failed, retrying... {}", retryTimes);
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so that callers can still see it, and returns
                // without making another attempt.
                Thread.currentThread().interrupt();
                return false;
            }
            result = setRedis(lockKey, expire);
        }
        return result;
    }

    private boolean setRedis(String lockKey, long expire) {
        try {
            // A new UUID is made on every attempt, and only the one that wins is stored in the
            // ThreadLocal.
            String uuid = UUID.randomUUID().toString();
            Boolean locked = redisTemplate.opsForValue().setIfAbsent(lockKey, uuid, expire, TimeUnit.MILLISECONDS);
            // Boolean.TRUE.equals treats a null reply the same as a lost race.
            if (Boolean.TRUE.equals(locked)) {
                lockFlag.set(uuid);
                return true;
            }
            return false;
        } catch (Exception e) {
            log.error("set redis lock {} occurred an exception", lockKey, e);
            return false;
        }
    }

    @Override
    public boolean releaseLock(String lockKey) {
        String uuid = lockFlag.get();
        // If this thread holds no token, because it never locked or has already released, there is
        // nothing to release.
        if (uuid == null) {
            return false;
        }
        try {
            Long result = redisTemplate.execute(UNLOCK_SCRIPT, Collections.singletonList(lockKey), uuid);
            // Returns true only when the script reports a deleted key. An expired key or a key
            // held by someone else gives 0, which counts as false.
            return result != null && result > 0;
        } catch (Exception e) {
            log.error("release redis lock {} occurred an exception", lockKey, e);
            return false;
        } finally {
            // Clears the token whatever the outcome, so calling releaseLock a second time returns
            // false.
            lockFlag.remove();
        }
    }
}
