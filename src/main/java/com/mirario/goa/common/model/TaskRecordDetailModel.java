/*
 * A serializable bean pairing a batch number with the content handled in it. Both are free-form
 * strings, null until set, and nothing here checks or formats them; records that share one batchNo
 * belong to the same processing batch.
 */
package com.mirario.goa.common.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 任务处理明细记录，发往 jobs-server 的任务记录明细接口
 */
@ApiModel(value = "TaskRecordDetailModel", description = "任务处理明细记录Model对象")
public class TaskRecordDetailModel implements Serializable {

	private static final long serialVersionUID = 2870931585327704265L;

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
