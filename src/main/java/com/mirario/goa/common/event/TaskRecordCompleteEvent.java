/*
 * Carries the task id, run record id and final status of a finished task run as a Spring
 * application event that listeners can only read, since it has getters and no setters.
 */
package com.mirario.goa.common.event;

import org.springframework.context.ApplicationEvent;

public class TaskRecordCompleteEvent extends ApplicationEvent {

	private static final long serialVersionUID = -2310137154019264875L;

	/**
	 * 任务ID
	 */
	private String taskId;

	/**
	 * 任务执行记录ID
	 */
	private String taskRecordId;

	/**
	 * 任务执行状态
	 */
	private String dealStatus;

	public TaskRecordCompleteEvent(String taskId,
								   String taskRecordId,
								   String dealStatus) {
		// The task id doubles as the event source, so it must not be null, because
		// ApplicationEvent rejects a null source with IllegalArgumentException.
		super(taskId);
		this.taskId = taskId;
		this.taskRecordId = taskRecordId;
		this.dealStatus = dealStatus;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getTaskRecordId() {
		return taskRecordId;
	}

	public String getDealStatus() {
		return dealStatus;
	}

}
