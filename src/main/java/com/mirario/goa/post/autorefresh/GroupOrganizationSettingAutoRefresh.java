/*
 * Publishes a GroupOrganizationSettingAutoRefreshEvent on a timer and leaves the refresh work to
 * listeners of that event. It works like the group-to-managed-group refresher but reads its own
 * property keys.
 */
package com.mirario.goa.post.autorefresh;

import com.mirario.goa.common.event.GroupOrganizationSettingAutoRefreshEvent;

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
public class GroupOrganizationSettingAutoRefresh {

    private static final Logger log = LoggerFactory.getLogger(GroupOrganizationSettingAutoRefresh.class);

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * Both timing values come from groupOrganizationSettingAutoRefresh.schedule.*, defaulting to a
     * first run after 5 s and 20 min between runs. Listeners that are not themselves asynchronous
     * run on the scheduledExecutor thread inside publishEvent.
     */
    @Async("scheduledExecutor")
    @Scheduled(initialDelayString = "${groupOrganizationSettingAutoRefresh.schedule.startDelay:5000}",
            fixedDelayString = "${groupOrganizationSettingAutoRefresh.schedule.repeatInterval:1200000}")
    public void autoRefresh(){
        log.info("GroupOrganizationSettingAutoRefresh.autoRefresh");
        this.applicationEventPublisher.publishEvent(
                new GroupOrganizationSettingAutoRefreshEvent("auto-refresh")
        );
    }

}
