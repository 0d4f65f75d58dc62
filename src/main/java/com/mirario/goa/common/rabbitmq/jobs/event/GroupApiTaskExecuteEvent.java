/*
 * Spring application event for running one group API task, carrying its task id, task record id,
 * batch number and group id, all read-only through getters.
 */
package com.mirario.goa.common.rabbitmq.jobs.event;

import org.springframework.context.ApplicationEvent;

public class GroupApiTaskExecuteEvent extends ApplicationEvent {
    private static final long serialVersionUID = 2632975388813573774L;

    private String taskId;

    private String taskRecordId;

    private String batchNo;

    private String groupId;

    public GroupApiTaskExecuteEvent(String taskId, String taskRecordId, String batchNo, String groupId) {
        // ApplicationEvent, through EventObject, throws IllegalArgumentException on a null source,
        // so taskId must not be null; it is also what getSource returns.
        super(taskId);
        this.taskId = taskId;
        this.taskRecordId = taskRecordId;
        this.batchNo = batchNo;
        this.groupId = groupId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskRecordId() {
        return taskRecordId;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getGroupId() {
        return groupId;
    }
}
