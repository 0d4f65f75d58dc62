/*
 * Data holder for a task as exchanged with the jobs-server admin API, adding schedule and status
 * fields to ABaseDomain. Each field has a plain getter and setter with no checks or conversion.
 * The Swagger annotations only describe the fields for generated API docs.
 */
package com.mirario.goa.task.remote.jobs.server.admin.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * 任务表
 */
@ApiModel(value = "Task", description="任务表")
public class Task extends ABaseDomain {
    private static final long serialVersionUID = -6629365080011396561L;

    @ApiModelProperty(value = "数据更新频率")
    private String refreshFrequency;

    /**
     * The boxed Boolean can be null as well as true or false. Its description calls enabled the
     * default, yet nothing here sets it, so a new Task starts with null.
     */
    @ApiModelProperty(value = "是否启用  1：启用  0：不启用;默认启用")
    private Boolean enable;

    /**
     * Status is a string code, described as 0 registered, 1 started, 2 running, 3 succeeded and 4
     * failed. Nothing in this class checks the value.
     */
    @ApiModelProperty(value = "任务状态（0 注册，1 启动，2 执行中，3 成功，4 失败）")
    private String status;

    @ApiModelProperty(value = "执行时间")
    private Date executeTime;

    /**
     * Nothing here derives nextTime from refreshFrequency or executeTime; each is set
     * independently.
     */
    @ApiModelProperty(value = "下一次执行时间")
    private Date nextTime;

    @ApiModelProperty(value = "任务内容")
    private String content;

    public String getRefreshFrequency() {
        return refreshFrequency;
    }

    public void setRefreshFrequency(String refreshFrequency) {
        this.refreshFrequency = refreshFrequency;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setExecuteTime(Date executeTime) {
        this.executeTime = executeTime;
    }

    public Date getExecuteTime() {
        return this.executeTime;
    }

    public void setNextTime(Date nextTime) {
        this.nextTime = nextTime;
    }

    public Date getNextTime() {
        return this.nextTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
