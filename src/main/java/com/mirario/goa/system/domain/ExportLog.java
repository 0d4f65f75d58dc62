/*
 * JPA entity for TB_B_EXPORT_LOG, recording one export job: what was exported and with which
 * parameters, its status and counters while it runs, and where the result file is. The class only
 * stores these values through getters and setters; nothing here advances the status or the counts
 * on its own.
 */
package com.mirario.goa.system.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TB_B_EXPORT_LOG")
@org.hibernate.annotations.Table(appliesTo = "TB_B_EXPORT_LOG", comment = "导出记录")
@ApiModel(value = "ExportLog", description = "导出记录")
public class ExportLog extends ABaseDomain {

	/**
	 * Fixed version id for Java serialization. Changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 7315419046540L;

	@Column(name = "EXPORT_TYPE", columnDefinition = "varchar(120) comment '导出类型'")
	@ApiModelProperty(value = "导出类型")
	private String exportType;

	@Column(name = "EXPORT_NAME", columnDefinition = "varchar(200) comment '导出名称'")
	@ApiModelProperty(value = "导出名称")
	private String exportName;

	/**
	 * Parameters are free text in a longtext column, so they are not capped at 2000 characters the
	 * way ImportLog's are.
	 */
	@Column(name = "EXPORT_PARAMS", columnDefinition = "longtext comment '导出参数'")
	@ApiModelProperty(value = "导出参数")
	private String exportParams;

	/**
	 * The status is a string code, not a number: "0" created, "1" processing, "2" succeeded, "3"
	 * failed. Compare it with string equality, e.g. "2".equals(getExportStatus()).
	 */
	@Column(name = "EXPORT_STATUS", columnDefinition = "varchar(2) comment '导出状态 0创建 1处理中 2处理成功 3处理失败'")
	@ApiModelProperty(value = "导出状态 0创建 1处理中 2处理成功 3处理失败")
	private String exportStatus;

	/**
	 * A nullable Integer on an int(3) column. The counters below are nullable too, so unboxing an
	 * unset value throws NullPointerException.
	 */
	@Column(name = "PROGRESS", columnDefinition = "int(3) comment '进度'")
	@ApiModelProperty(value = "进度")
	private Integer progress;

	@Column(name = "TOTAL_COUNT", columnDefinition = "int(11) comment '总记录数'")
	@ApiModelProperty(value = "总记录数")
	private Integer totalCount;

	/**
	 * Kept alongside totalCount and failureCount, but no method here relates the three. Whoever
	 * updates the log keeps them consistent.
	 */
	@Column(name = "CURRENT_COUNT", columnDefinition = "int(11) comment '当前记录数'")
	@ApiModelProperty(value = "当前记录数")
	private Integer currentCount;

	@Column(name = "FAILURE_COUNT", columnDefinition = "int(11) comment '失败记录数'")
	@ApiModelProperty(value = "失败记录数")
	private Integer failureCount;

	/**
	 * Reference to the result file, up to 1000 characters.
	 */
	@Column(name = "RESULT_FILE", columnDefinition = "varchar(1000) comment '结果文件'")
	@ApiModelProperty(value = "结果文件")
	private String resultFile;

	public ExportLog() {
	}

	public ExportLog(String id) {
		super(id);
	}

	public String getExportType() {
		return exportType;
	}

	public void setExportType(String exportType) {
		this.exportType = exportType;
	}

	public String getExportName() {
		return exportName;
	}

	public void setExportName(String exportName) {
		this.exportName = exportName;
	}

	public String getExportParams() {
		return exportParams;
	}

	public void setExportParams(String exportParams) {
		this.exportParams = exportParams;
	}

	public String getExportStatus() {
		return exportStatus;
	}

	public void setExportStatus(String exportStatus) {
		this.exportStatus = exportStatus;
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

	public String getResultFile() {
		return resultFile;
	}

	public void setResultFile(String resultFile) {
		this.resultFile = resultFile;
	}
}
