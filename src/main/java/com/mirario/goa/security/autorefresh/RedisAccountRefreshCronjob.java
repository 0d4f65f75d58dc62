/*
 * Drives the queued account refresh. At startup, the instance that wins the first-run mark fills
 * the page queue, and later the cron schedule and each RedisAccountRefreshEvent refill it. A
 * fixed-delay job drains the queue, popping indexes one at a time and handing each page to
 * RedisAccountRefreshService with a pause between pages. Instances sharing the Redis list
 * therefore split the pages between them.
 */
package com.mirario.goa.security.autorefresh;

import com.mirario.goa.common.event.RedisAccountRefreshEvent;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.RandomUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;

public class RedisAccountRefreshCronjob implements InitializingBean {

    private static final Logger log = LoggerFactory.getLogger("RedisAccountAutoRefresh");

    private final RedisAccountPageRefreshService redisAccountPageRefreshService;
    private final RedisAccountRefreshService redisAccountRefreshService;

    @Value("${accountRedisRefresh.pageSize:500}")
    private int pageSize;

    @Override
    public void afterPropertiesSet() throws Exception {
        // 第一次运行时, 填写待刷新的 PageIndex List
        try {
            // refreshPageList is called on this object directly, not through the Spring proxy, so
            // here it runs synchronously on the startup thread and its exceptions reach the catch
            // below.
            if (redisAccountPageRefreshService.markInitialized()) {
                log.info("Redis data not initialized, doing first initialization");
                refreshPageList();
            } else {
                log.info("Redis data already initialized, skip");
            }
        } catch (Exception e) {
            // Removing the mark lets a later startup attempt the fill again, and rethrowing fails
            // this bean's initialization.
            log.error("Data initialization failed", e);
            // 错误时, 删除初始化标识
            redisAccountPageRefreshService.unmarkInitialized();
            // 然后重新抛出
            throw e;
        }
    }

    @Async("redisScheduledExecutor")
    @EventListener
    public void handleRedisAccountRefreshEvent(RedisAccountRefreshEvent event) {
        // 监听刷新Redis通知, 收到时重新填写List
        log.info("RedisAccountRefreshEvent of {}, doing refresh", event.getSource());

        refreshPageList();
    }

    /**
     * The default cron refills at 00:00, 06:00, 14:00 and 20:00; the fill is skipped while the
     * queue still holds pages.
     */
    @Scheduled(
            cron = "${accountRedisRefresh.pageList.schedule.cron:0 0 0,6,14,20 * * *}"
    )
    @Async("redisScheduledExecutor")
    public void refreshPageList() {
        redisAccountPageRefreshService.refreshPageList(pageSize);
    }

    @Scheduled(
            initialDelayString="${accountRedisRefresh.schedule.startDelay:30000}",
            fixedDelayString="${accountRedisRefresh.schedule.fixDelay:300000}"
    )
    @Async("redisScheduledExecutor")
    public void refreshAccount() {
        // 定期检查列表, 从列表中取出页序号, 刷新对应的页数据, 直到列表为空
        Integer pageIndex = redisAccountPageRefreshService.popPageIndex();
        // A null index means the queue is empty, and the loop below is then skipped.
        if (log.isDebugEnabled() && pageIndex == null) {
            log.debug("Nothing to refresh");
        }

        Map<String, Object> mapBean = new HashMap<String, Object>();
        // Only deleted=false is set here, and the same map is reused for every page.
        mapBean.put("deleted", false);

        int totalPages = 0;
        int totalItems = 0;

        try {
            while (pageIndex != null) {
                totalPages++;
                // The index is already removed from the shared list, so no other instance takes
                // this page in the current round.
                totalItems += redisAccountRefreshService.refreshByPage(pageIndex, pageSize, mapBean);
                // 两页之间间隔一段时间, 减轻数据库负担
                long sleep = RandomUtils.nextLong(1000L, 5000L);
                // RandomUtils.nextLong excludes the upper bound, so each pause is 1000 to 4999 ms.
                Thread.sleep(sleep);

                // 获取下一个页序号
                pageIndex = redisAccountPageRefreshService.popPageIndex();
            }

            if (totalPages > 0) {
                log.info("Refresh finished, totalPages={}, totalItems={}", totalPages, totalItems);
            }
        } catch (InterruptedException e) {
            // 被中断时直接退出
            return;
        }
    }

    public RedisAccountRefreshCronjob(RedisAccountPageRefreshService redisAccountPageRefreshService, RedisAccountRefreshService redisAccountRefreshService) {
        this.redisAccountPageRefreshService = redisAccountPageRefreshService;
        this.redisAccountRefreshService = redisAccountRefreshService;
    }
}
