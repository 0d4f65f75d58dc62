/*
 * Periodically publishes a GroupMangroupSettingAutoRefreshEvent so that listeners for that event
 * can rebuild the affected lists. The class holds no state beyond the injected publisher.
 */
package com.mirario.goa.post.autorefresh;

import com.mirario.goa.common.event.GroupMangroupSettingAutoRefreshEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * @Description 定时刷新岗位名单规则所影响的名单（事件方式）
 */
@Component
public class GroupMangroupSettingAutoRefresh {

    private static final Logger log = LoggerFactory.getLogger(GroupMangroupSettingAutoRefresh.class);

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * The first run comes after startDelay (default 5000 ms), then runs repeat with repeatInterval
     * between them (default 1200000 ms, i.e. 20 minutes). Because the call is handed to the
     * scheduledExecutor pool, the delay counts from that hand-off, not from when the listeners
     * finish.
     */
    @Async("scheduledExecutor")
    @Scheduled(initialDelayString = "${groupMangroupSettingAutoRefresh.schedule.startDelay:5000}",
            fixedDelayString = "${groupMangroupSettingAutoRefresh.schedule.repeatInterval:1200000}")
    public void autoRefresh(){
        log.info("GroupMangroupSettingAutoRefresh.autoRefresh");
        this.applicationEventPublisher.publishEvent(
                new GroupMangroupSettingAutoRefreshEvent("auto-refresh")
        );
    }

}
