/*
 * Serializable task payload of three strings: an id, a refresh frequency and the task content. It
 * has plain getters and setters and no checks.
 */
package com.mirario.goa.task.remote.jobs.server.admin.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * Payload sent to register a task; with an id set, the existing task of that id is updated.
 */
@ApiModel(value = "TaskModel", description = "任务Model对象")
public class TaskModel implements Serializable {

    private static final long serialVersionUID = 3166236412618309573L;

    @ApiModelProperty(value = "任务ID")
    private String id;

    /**
     * The frequency is free text; nothing in this class parses it or limits its format.
     */
    @ApiModelProperty(value = "数据更新频率")
    private String refreshFrequency;

    /**
     * The content is stored as given, whatever its length or form.
     */
    @ApiModelProperty(value = "任务内容")
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRefreshFrequency() {
        return refreshFrequency;
    }

    public void setRefreshFrequency(String refreshFrequency) {
        this.refreshFrequency = refreshFrequency;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
