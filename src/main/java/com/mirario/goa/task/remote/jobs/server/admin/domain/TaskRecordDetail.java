/*
 * Domain record pairing a batch number with the content handled in it, on top of whatever
 * ABaseDomain supplies. Both fields are plain strings with no checks.
 */
package com.mirario.goa.task.remote.jobs.server.admin.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 任务处理明细记录
 */
@ApiModel(value = "TaskRecordDetail", description = "任务处理明细记录")
public class TaskRecordDetail extends ABaseDomain {

    private static final long serialVersionUID = -3391204915587740612L;

    /**
     * Nothing here makes the batch number unique, so several details may carry the same one.
     */
    @ApiModelProperty(value = "处理批次")
    private String batchNo;

    @ApiModelProperty(value = "处理内容")
    private String content;

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
