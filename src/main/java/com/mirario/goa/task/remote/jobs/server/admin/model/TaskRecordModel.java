/*
 * Serializable data carrier for the progress of one task processing record, passed to
 * TaskRecordRemoteFeignClient.update through TaskRecordService. It holds only plain fields with
 * getters and setters and does no validation.
 */
package com.mirario.goa.task.remote.jobs.server.admin.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value = "TaskRecordModel", description = "任务处理记录Model对象")
public class TaskRecordModel implements Serializable {

    /**
     * Fixed so that Java serialization stays compatible when fields are added or reordered.
     */
    private static final long serialVersionUID = -4821295703013843247L;

    @ApiModelProperty("任务ID")
    private String taskId;

    @ApiModelProperty("处理批次")
    private String batchNo;

    /**
     * Kept as a String, so the status codes travel as the text "0" to "3" rather than as numbers,
     * and callers must compare them as strings.
     */
    @ApiModelProperty("处理状态（0 创建，1 处理中，2 处理成功，3 处理失败）")
    private String dealStatus;

    /**
     * This and the counters below are boxed Integers, so an unset value is null rather than zero,
     * and unboxing one without a null check throws NullPointerException.
     */
    @ApiModelProperty("进度")
    private Integer progress;

    @ApiModelProperty("总记录数")
    private Integer totalCount;

    @ApiModelProperty("当前已处理记录数")
    private Integer currentCount;

    @ApiModelProperty("失败记录数")
    private Integer failureCount;


    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getDealStatus() {
        return dealStatus;
    }

    public void setDealStatus(String dealStatus) {
        this.dealStatus = dealStatus;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(Integer currentCount) {
        this.currentCount = currentCount;
    }

    public Integer getFailureCount() {
        return failureCount;
    }

    public void setFailureCount(Integer failureCount) {
        this.failureCount = failureCount;
    }
}
