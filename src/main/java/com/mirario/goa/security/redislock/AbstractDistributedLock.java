/*
 * Provides the shorter lock overloads. Each fills its missing arguments with the interface
 * defaults and delegates to the four-argument lock(lockKey, expire, retryTimes, sleepMillis).
 * Subclasses must implement that method and releaseLock. For example, lock("k") becomes lock("k",
 * 30000, Integer.MIN_VALUE, 500).
 */
package com.mirario.goa.security.redislock;

public abstract class AbstractDistributedLock implements DistributedLock {

    /**
     * 锁
     *
     * @param lockKey 锁的名称
     * @return 是否获得锁
     */
    @Override
    public boolean lock(String lockKey) {
        return lock(lockKey, TIMEOUT_MILLIS, RETRY_TIMES, SLEEP_MILLIS);
    }

    @Override
    public boolean lock(String lockKey, int retryTimes) {
        return lock(lockKey, TIMEOUT_MILLIS, retryTimes, SLEEP_MILLIS);
    }

    @Override
    public boolean lock(String lockKey, int retryTimes, long sleepMillis) {
        return lock(lockKey, TIMEOUT_MILLIS, retryTimes, sleepMillis);
    }

    /**
     * An int argument such as lock(key, 5) binds to the retryTimes overload, so reaching this
     * expire overload needs a long argument such as 5000L.
     */
    @Override
    public boolean lock(String lockKey, long expire) {
        return lock(lockKey, expire, RETRY_TIMES, SLEEP_MILLIS);
    }

    @Override
    public boolean lock(String lockKey, long expire, int retryTimes) {
        return lock(lockKey, expire, retryTimes, SLEEP_MILLIS);
    }
}
