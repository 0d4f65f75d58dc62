/*
 * Carries a snapshot of a running task record's progress (status, counters and a detail model) as
 * a Spring application event that listeners read through getters and cannot change.
 */
package com.mirario.goa.common.event;

import com.mirario.goa.common.model.TaskRecordDetailModel;

import org.springframework.context.ApplicationEvent;

public class TaskRecordProcessEvent extends ApplicationEvent {

	private static final long serialVersionUID = 7440531983043924417L;

	private String taskRecordId;
	private String dealStatus;
	/**
	 * The counters are boxed Integers stored exactly as given, so a listener may see null for any
	 * of them and must check before unboxing.
	 */
	private Integer progress;
	private Integer totalCount;
	private Integer currentCount;
	private Integer failureCount;
	private TaskRecordDetailModel taskRecordDetailModel;

	public TaskRecordProcessEvent(String taskRecordId,
								  String dealStatus,
								  Integer progress,
								  Integer totalCount,
								  Integer currentCount,
								  Integer failureCount,
								  TaskRecordDetailModel taskRecordDetailModel) {
		// The record id becomes the event source, so a null id makes this constructor throw
		// IllegalArgumentException.
		super(taskRecordId);
		this.taskRecordId = taskRecordId;
		this.dealStatus = dealStatus;
		this.progress = progress;
		this.totalCount = totalCount;
		this.currentCount = currentCount;
		this.failureCount = failureCount;
		this.taskRecordDetailModel = taskRecordDetailModel;
	}

	public String getTaskRecordId() {
		return taskRecordId;
	}

	public String getDealStatus() {
		return dealStatus;
	}

	public Integer getProgress() {
		return progress;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public Integer getCurrentCount() {
		return currentCount;
	}

	public Integer getFailureCount() {
		return failureCount;
	}

	public TaskRecordDetailModel getTaskRecordDetailModel() {
		return taskRecordDetailModel;
	}

}
