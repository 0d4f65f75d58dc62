/*
 * Spring application event carrying a single group id, which is also handed to ApplicationEvent as
 * the event source, so listeners can read it from getGroupId or getSource.
 */
package com.mirario.goa.common.rabbitmq.jobs.event;

import org.springframework.context.ApplicationEvent;

public class AccountCycleTaskAutoExecuteEvent extends ApplicationEvent {
    private static final long serialVersionUID = -3480809843099940778L;

    private String groupId;

    public AccountCycleTaskAutoExecuteEvent(String groupId) {
        super(groupId);
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
