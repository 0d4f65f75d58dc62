package com.mirario.goa.security.redislock;

/**
 * Lock contract with six lock overloads that differ only in which of expiry, retry count and sleep
 * interval the caller supplies.
 */
public interface DistributedLock {

    /**
     * Default expiry of 30 seconds, used whenever the caller gives no expire value.
     */
    long TIMEOUT_MILLIS = 30000;
    /**
     * Default retry count used whenever the caller gives none, passed through to the four-argument
     * lock unchanged.
     */
    int RETRY_TIMES = Integer.MIN_VALUE;
    /**
     * Default wait of half a second between attempts.
     */
    long SLEEP_MILLIS = 500;

    /**
     * 锁
     *
     * @param lockKey 锁的名称
     * @return 是否获得锁
     */
    boolean lock(String lockKey);

    /**
     * 重试次数
     *
     * @param lockKey
     * @param retryTimes
     * @return
     */
    boolean lock(String lockKey, int retryTimes);

    /**
     * 重试次数和等待的间隔时间
     *
     * @param lockKey
     * @param retryTimes
     * @param sleepMillis
     * @return
     */
    boolean lock(String lockKey, int retryTimes, long sleepMillis);

    /**
     * 超时时间
     *
     * @param lockKey
     * @param expire
     * @return
     */
    boolean lock(String lockKey, long expire);

    /**
     * 超时时间和重试次数
     *
     * @param lockKey
     * @param expire
     * @param retryTimes
     * @return
     */
    boolean lock(String lockKey, long expire, int retryTimes);

    /**
     * 超时时间、重试次数和重试间隔时间
     *
     * @param lockKey
     * @param expire
     * @param retryTimes
     * @param sleepMillis
     * @return
     */
    boolean lock(String lockKey, long expire, int retryTimes, long sleepMillis);

    /**
     * 释放锁
     *
     * @param lockKey
     */
    boolean releaseLock(String lockKey);
}
