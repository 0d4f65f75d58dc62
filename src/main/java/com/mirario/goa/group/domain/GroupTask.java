package com.mirario.goa.group.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Links a group whose members come from a data API to the scheduled task on the jobs server that
 * reads that API. A disabled link is kept; a group has at most one enabled link.
 */
@Entity
@Table(name = "TB_B_GROUP_TASK")
@org.hibernate.annotations.Table(appliesTo = "TB_B_GROUP_TASK", comment = "用户组任务关系")
@ApiModel(value = "GroupTask", description = "用户组任务关系")
public class GroupTask extends ABaseDomain {

	private static final long serialVersionUID = -8480218216326376871L;

	/**
	 * A plain id column, not a relation, so the mapping does not tie it to a TB_B_GROUP row.
	 */
	@Column(name = "GROUP_ID", columnDefinition = "varchar(64) not null comment '用户组ID'")
	@ApiModelProperty(value = "用户组ID")
	private String groupId;

	/**
	 * The id of the task on the jobs server, not of a row in this database.
	 */
	@Column(name = "TASK_ID", columnDefinition = "varchar(64) not null comment '任务ID'")
	@ApiModelProperty(value = "任务ID")
	private String taskId;

	/**
	 * Stored as 0/1 with default 1. Disabled links stay in the table, so look for the enabled one
	 * when finding a group's task.
	 */
	@Column(name = "ENABLE", columnDefinition = "int(1) default 1 comment '是否启用  1：启用  0：不启用'")
	@ApiModelProperty(value = "是否启用", dataType = "boolean")
	private Boolean enable;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}
}
