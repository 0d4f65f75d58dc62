/*
 * Holds one detail entry of a task processing log, described for Swagger by its annotations and
 * serializable so it can be passed or stored whole. Entries come in two kinds, chosen by the type
 * field. Data-operation entries built by bizDetail carry the affected data's type, key and
 * operation. Task-execution entries built by execDetail leave those three null. Both factories
 * pass everything to the full constructor, and every field also has a setter.
 */
package com.mirario.goa.task.remote.jobs.server.admin.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

@ApiModel(value = "TaskRecordDetailModel", description = "任务处理明细记录Model对象")
public class TaskRecordDetailModel implements Serializable {

    /**
     * A fixed serial version keeps instances serialized earlier readable after compatible edits to
     * the fields; changing it makes those older streams fail to deserialize.
     */
    private static final long serialVersionUID = -7021732318349386123L;

    @ApiModelProperty(value = "处理批次")
    private String batchNo;

    @ApiModelProperty(value = "处理内容")
    private String content;

    @ApiModelProperty(value = "处理内容明细")
    private String contentDetail;

    @ApiModelProperty(value = "日志类型（BIZ_DATA 数据操作、TASK_EXEC 任务执行）")
    private String type;

    @ApiModelProperty(value = "处理时间")
    private Date processTime;

    @ApiModelProperty(value = "操作结果（0 失败、1 成功）")
    private String processResult;

    @ApiModelProperty(value = "数据类型")
    private String bizDataType;

    @ApiModelProperty(value = "数据主键")
    private String bizDataPk;

    @ApiModelProperty(value = "操作方式（insert 新增、update 更新、delete 删除）")
    private String bizDataProcess;

    /**
     * Forces type to "BIZ_DATA" but takes processResult from the caller, who should pass "0" for
     * failure or "1" for success as the annotation documents.
     */
    public static TaskRecordDetailModel bizDetail(String batchNo, String content, String contentDetail, Date processTime,
                                                  String processResult, String bizDataType, String bizDataPk, String bizDataProcess) {
        TaskRecordDetailModel model = new TaskRecordDetailModel(batchNo, content, contentDetail, "BIZ_DATA", processTime, processResult, bizDataType, bizDataPk, bizDataProcess);
        return model;
    }

    /**
     * Always records the run as successful ("1") with no data fields; for example execDetail("B1",
     * "start", null, now) gives type "TASK_EXEC", processResult "1" and null bizDataType,
     * bizDataPk and bizDataProcess.
     */
    public static TaskRecordDetailModel execDetail(String batchNo, String content, String contentDetail, Date processTime) {
        TaskRecordDetailModel model = new TaskRecordDetailModel(batchNo, content, contentDetail, "TASK_EXEC", processTime, "1", null, null, null);
        return model;
    }

    /**
     * Assigns every argument as given, with no checks, so type and processResult accept any string
     * or null, not only the documented codes.
     */
    public TaskRecordDetailModel(String batchNo, String content, String contentDetail, String type, Date processTime, String processResult, String bizDataType, String bizDataPk, String bizDataProcess) {
        this.batchNo = batchNo;
        this.content = content;
        this.contentDetail = contentDetail;
        this.type = type;
        this.processTime = processTime;
        this.processResult = processResult;
        this.bizDataType = bizDataType;
        this.bizDataPk = bizDataPk;
        this.bizDataProcess = bizDataProcess;
    }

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

    public String getContentDetail() {
        return contentDetail;
    }

    public void setContentDetail(String contentDetail) {
        this.contentDetail = contentDetail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setProcessTime(Date processTime) {
        this.processTime = processTime;
    }

    public Date getProcessTime() {
        return processTime;
    }

    public String getProcessResult() {
        return processResult;
    }

    public void setProcessResult(String processResult) {
        this.processResult = processResult;
    }

    public String getBizDataType() {
        return bizDataType;
    }

    public void setBizDataType(String bizDataType) {
        this.bizDataType = bizDataType;
    }

    public String getBizDataPk() {
        return bizDataPk;
    }

    public void setBizDataPk(String bizDataPk) {
        this.bizDataPk = bizDataPk;
    }

    public String getBizDataProcess() {
        return bizDataProcess;
    }

    public void setBizDataProcess(String bizDataProcess) {
        this.bizDataProcess = bizDataProcess;
    }
}
