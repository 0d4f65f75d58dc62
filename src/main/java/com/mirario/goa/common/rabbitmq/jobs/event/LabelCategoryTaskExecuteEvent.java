/*
 * Spring application event for running one label category task, carrying its task id, task record
 * id, batch number and label category id, all read-only through getters.
 */
package com.mirario.goa.common.rabbitmq.jobs.event;

import org.springframework.context.ApplicationEvent;

public class LabelCategoryTaskExecuteEvent extends ApplicationEvent {
    private static final long serialVersionUID = 1777915097704198695L;

    private String taskId;

    private String taskRecordId;

    private String batchNo;

    private String labelCategoryId;

    public LabelCategoryTaskExecuteEvent(String taskId, String taskRecordId, String batchNo, String labelCategoryId) {
        // ApplicationEvent, through EventObject, throws IllegalArgumentException on a null source,
        // so taskId must not be null; it is also what getSource returns, not the label category
        // id.
        super(taskId);
        this.taskId = taskId;
        this.taskRecordId = taskRecordId;
        this.batchNo = batchNo;
        this.labelCategoryId = labelCategoryId;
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

    public String getLabelCategoryId() {
        return labelCategoryId;
    }
}
