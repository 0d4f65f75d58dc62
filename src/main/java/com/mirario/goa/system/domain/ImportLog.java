/*
 * JPA entity for TB_B_IMPORT_LOG, recording one import job with the same shape as ExportLog: type
 * and name, parameters, a string status code, progress and record counters, and the result file.
 * The class stores values only. Status changes and counter updates are made by callers through the
 * setters.
 */
package com.mirario.goa.system.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TB_B_IMPORT_LOG")
@org.hibernate.annotations.Table(appliesTo = "TB_B_IMPORT_LOG", comment = "导入记录")
@ApiModel(value = "ImportLog", description = "导入记录")
public class ImportLog extends ABaseDomain {

	/**
	 * Fixed version id for Java serialization of this entity.
	 */
	private static final long serialVersionUID = 30474502324129L;

	@Column(name = "IMPORT_TYPE", columnDefinition = "varchar(120) comment '导入类型'")
	@ApiModelProperty(value = "导入类型")
	private String importType;

	@Column(name = "IMPORT_NAME", columnDefinition = "varchar(200) comment '导入名称'")
	@ApiModelProperty(value = "导入名称")
	private String importName;

	/**
	 * Parameters are capped at 2000 characters here, whereas ExportLog keeps its parameters in
	 * longtext.
	 */
	@Column(name = "IMPORT_PARAMS", columnDefinition = "varchar(2000) comment '导入参数'")
	@ApiModelProperty(value = "导入参数")
	private String importParams;

	/**
	 * String codes: "0" created, "1" processing, "2" succeeded, "3" failed. Compare them with
	 * string equals, e.g. "3".equals(getImportStatus()) for a failed import.
	 */
	@Column(name = "IMPORT_STATUS", columnDefinition = "varchar(2) comment '导入状态 0创建 1处理中 2处理成功 3处理失败'")
	@ApiModelProperty(value = "导入状态 0创建 1处理中 2处理成功 3处理失败")
	private String importStatus;

	/**
	 * Every numeric field is a nullable wrapper, so check for null before arithmetic such as
	 * totalCount - currentCount.
	 */
	@Column(name = "PROGRESS", columnDefinition = "int(3) comment '进度'")
	@ApiModelProperty(value = "进度")
	private Integer progress;

	@Column(name = "TOTAL_COUNT", columnDefinition = "int(11) comment '总记录数'")
	@ApiModelProperty(value = "总记录数")
	private Integer totalCount;

	@Column(name = "CURRENT_COUNT", columnDefinition = "int(11) comment '当前记录数'")
	@ApiModelProperty(value = "当前记录数")
	private Integer currentCount;

	/**
	 * failureCount is stored separately from currentCount, and nothing here keeps it at or below
	 * totalCount.
	 */
	@Column(name = "FAILURE_COUNT", columnDefinition = "int(11) comment '失败记录数'")
	@ApiModelProperty(value = "失败记录数")
	private Integer failureCount;

	/**
	 * Reference to the result file, up to 1000 characters.
	 */
	@Column(name = "RESULT_FILE", columnDefinition = "varchar(1000) comment '结果文件'")
	@ApiModelProperty(value = "结果文件")
	private String resultFile;

	public ImportLog() {
	}

	public ImportLog(String id) {
		super(id);
	}

	public String getImportType() {
		return importType;
	}

	public void setImportType(String importType) {
		this.importType = importType;
	}

	public String getImportName() {
		return importName;
	}

	public void setImportName(String importName) {
		this.importName = importName;
	}

	public String getImportParams() {
		return importParams;
	}

	public void setImportParams(String importParams) {
		this.importParams = importParams;
	}

	public String getImportStatus() {
		return importStatus;
	}

	public void setImportStatus(String importStatus) {
		this.importStatus = importStatus;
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
