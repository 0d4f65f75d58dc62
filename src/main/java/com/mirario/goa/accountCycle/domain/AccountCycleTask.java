/*
 * Links an account cycle to a task by storing both IDs in TB_B_ACCOUNT_CYCLE_TASK, one pair per
 * row. Both columns are NOT NULL strings of up to 64 characters, and the class only carries them.
 */
package com.mirario.goa.accountCycle.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TB_B_ACCOUNT_CYCLE_TASK")
@org.hibernate.annotations.Table(appliesTo = "TB_B_ACCOUNT_CYCLE_TASK", comment = "账号周期任务关系表")
@ApiModel(value = "AccountCycleTask", description = "账号周期任务关系表")
public class AccountCycleTask extends ABaseDomain {

	private static final long serialVersionUID = -1676310414754106077L;

	@ApiModelProperty(value = "账号周期ID")
	@Column(name = "ACCOUNT_CYCLE_ID",
			columnDefinition = "varchar(64)  NOT NULL COMMENT '账号周期ID'")
	private String accountCycleId;

	/**
	 * Neither this column nor the pair is declared unique here, so one cycle can be linked to
	 * several tasks, and one task to several cycles.
	 */
	@ApiModelProperty(value = "任务ID")
	@Column(name = "TASK_ID",
			columnDefinition = "varchar(64)  NOT NULL COMMENT '任务ID'")
	private String taskId;

	public void setAccountCycleId(String accountCycleId) {
		this.accountCycleId = accountCycleId;
	}

	public String getAccountCycleId() {
		return accountCycleId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskId() {
		return taskId;
	}

}
