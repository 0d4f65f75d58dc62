/*
 * Keeps the queue of page indexes in a Redis list shared by all instances. refreshPageList refills
 * it with 0 to pageCount-1, but only when the list is empty and a distributed lock is obtained.
 * popPageIndex takes indexes from the head, so they come out in the order pushed, and a separate
 * string key records the first initialization.
 */
package com.mirario.goa.security.autorefresh;

import com.mirario.goa.security.redislock.DistributedLock;
import com.mirario.goa.security.service.DbUserService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;

public class RedisAccountPageRefreshServiceImpl implements RedisAccountPageRefreshService {
    private static final Logger log = LoggerFactory.getLogger("RedisAccountAutoRefresh");

    private static final String FIRST_INIT_MARK_KEY = "USER_REFRESH_PAGE_LIST_INIT_MARK";
    private static final String LOCK_KEY = "USER_REFRESH_PAGE_LIST_LOCK";
    /**
     * Expiry value of 300000 handed to DistributedLock with the lock key.
     */
    private static final long LOCK_KEY_EXPIRE = 5 * 60 * 1000;
    private static final String PAGE_KEY = "USER_REFRESH_PAGE_LIST";

    private final DbUserService dbUserService;
    private final DistributedLock distributedLock;
    private final RedisTemplate<String, Integer> stringIntegerRedisTemplate;
    private final RedisTemplate<String, String> stringStringRedisTemplate;

    @Override
    public boolean markInitialized() {
        // SETNX 操作, 创建并写入初始化时间标记
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZ");
        // setIfAbsent succeeds only while the key is absent, so among instances starting together
        // only one gets true; the stored value is the time of marking.
        return stringStringRedisTemplate.opsForValue().setIfAbsent(FIRST_INIT_MARK_KEY, sdf.format(new Date()));
    }

    @Override
    public void unmarkInitialized() {
        // 删除初始化标记, 恢复原状
        stringStringRedisTemplate.delete(FIRST_INIT_MARK_KEY);
    }

    @Override
    public void refreshPageList(int pageSize) {
        // A non-empty list means earlier indexes are still being consumed, so this call adds none
        // and does not queue those pages again.
        if (!isPageListEmpty()) {
            // 非空直接退出
            return;
        }

        // 分布式锁, 在锁的范围和时间内重新填写List
        if (!tryLockPageList()) {
            // Another caller holds the lock and is filling the list, so this one returns without
            // work.
            return;
        }
        try {
            Map<String, Object> mapBean = new HashMap<>();
            mapBean.put("deleted", false);

            // 计算总页数
            long rows = dbUserService.count(mapBean); // 记录总行数
            // Ceiling division: 1,001 rows at page size 500 gives 1001.0 / 500.0 rounded up to 3
            // pages (indexes 0, 1, 2); zero rows gives zero pages and pushes nothing.
            long pageCount = BigDecimal.valueOf(rows).setScale(1).divide(BigDecimal.valueOf(pageSize).setScale(1), 0, BigDecimal.ROUND_CEILING)
                    .longValue(); // 页数总个数
            for (int i = 0; i < pageCount; i++) {
                pushPageIndex(i);
            }
            log.info("RefreshPageList, totalPages={}", pageCount);
        } finally {
            // Released in finally so that a failing count or push does not keep the lock held
            // until it expires.
            releasePageListLock();
        }
    }

    private boolean isPageListEmpty() {
        Long size = stringIntegerRedisTemplate.opsForList().size(PAGE_KEY);
        return size == 0;
    }

    private boolean tryLockPageList() {
        return distributedLock.lock(LOCK_KEY, LOCK_KEY_EXPIRE);
    }

    private void releasePageListLock() {
        distributedLock.releaseLock(LOCK_KEY);
    }

    private void pushPageIndex(int pageIndex) {
        // Pushed at the tail and popped from the head in popPageIndex, giving first-in, first-out
        // order.
        stringIntegerRedisTemplate.opsForList().rightPush(PAGE_KEY, pageIndex);
    }

    @Override
    public Integer popPageIndex() {
        // Returns null when the list is empty or absent, which ends the draining loop in
        // RedisAccountRefreshCronjob.
        return stringIntegerRedisTemplate.opsForList().leftPop(PAGE_KEY);
    }

    public RedisAccountPageRefreshServiceImpl(
            DbUserService dbUserService,
            DistributedLock distributedLock,
            RedisTemplate<String, Integer> stringIntegerRedisTemplate,
            RedisTemplate<String, String> stringStringRedisTemplate) {
        this.dbUserService = dbUserService;
        this.distributedLock = distributedLock;
        this.stringIntegerRedisTemplate = stringIntegerRedisTemplate;
        this.stringStringRedisTemplate = stringStringRedisTemplate;
    }
}
