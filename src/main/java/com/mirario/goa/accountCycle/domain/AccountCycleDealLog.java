/*
 * Records the outcome of processing one account for an account cycle in
 * TB_B_ACCOUNT_CYCLE_DEAL_LOG. Each row names its cycle and a batch value, and stores the user and
 * account names next to their IDs, so a row carries them without a join. Every mapped column is
 * declared NOT NULL. All seven fields therefore need values before the entity is persisted against
 * a schema built from these definitions.
 */
package com.mirario.goa.accountCycle.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TB_B_ACCOUNT_CYCLE_DEAL_LOG")
@org.hibernate.annotations.Table(appliesTo = "TB_B_ACCOUNT_CYCLE_DEAL_LOG", comment = "账号周期处理日志表")
@ApiModel(value = "AccountCycleDealLog", description = "账号周期处理日志表")
public class AccountCycleDealLog extends ABaseDomain {

	private static final long serialVersionUID = 5256760324896454888L;

	@ApiModelProperty(value = "账号周期ID")
	@Column(name = "ACCOUNT_CYCLE_ID",
			columnDefinition = "varchar(64)  NOT NULL COMMENT '账号周期ID'")
	private String accountCycleId;

	/**
	 * Groups the log rows of one cycle under a shared batch value, stored as a free string of up
	 * to 64 characters.
	 */
	@ApiModelProperty(value = "批次")
	@Column(name = "BATCH_NO",
			columnDefinition = "varchar(64)  NOT NULL COMMENT '批次'")
	private String batchNo;

	@ApiModelProperty(value = "用户ID")
	@Column(name = "USER_ID",
			columnDefinition = "varchar(64)  NOT NULL COMMENT '用户ID'")
	private String userId;

	@ApiModelProperty(value = "账号ID")
	@Column(name = "ACCOUNT_ID",
			columnDefinition = "varchar(64)  NOT NULL COMMENT '账号ID'")
	private String accountId;

	@ApiModelProperty(value = "用户姓名")
	@Column(name = "USER_NAME",
			columnDefinition = "varchar(255)  NOT NULL COMMENT '用户姓名'")
	private String userName;

	@ApiModelProperty(value = "账号名称")
	@Column(name = "ACCOUNT_NAME",
			columnDefinition = "varchar(120)  NOT NULL COMMENT '账号名称'")
	private String accountName;

	/**
	 * Free text limited to 500 characters by the column definition, and required to be non-null
	 * like every other column here.
	 */
	@ApiModelProperty(value = "处理结果")
	@Column(name = "DEAL_RESULT",
			columnDefinition = "varchar(500)  NOT NULL COMMENT '处理结果'")
	private String dealResult;

	/**
	 * A public no-argument constructor, which JPA needs in order to instantiate rows loaded from
	 * the database.
	 */
	public AccountCycleDealLog () {

	}

	public void setAccountCycleId (String accountCycleId) {
		this.accountCycleId = accountCycleId;
	}

	public String getAccountCycleId () {
		return accountCycleId;
	}

	public void setBatchNo (String batchNo) {
		this.batchNo = batchNo;
	}

	public String getBatchNo () {
		return batchNo;
	}

	public void setUserId (String userId) {
		this.userId = userId;
	}

	public String getUserId () {
		return userId;
	}

	public void setAccountId (String accountId) {
		this.accountId = accountId;
	}

	public String getAccountId () {
		return accountId;
	}

	public void setUserName (String userName) {
		this.userName = userName;
	}

	public String getUserName () {
		return userName;
	}

	public void setAccountName (String accountName) {
		this.accountName = accountName;
	}

	public String getAccountName () {
		return accountName;
	}

	public void setDealResult (String dealResult) {
		this.dealResult = dealResult;
	}

	public String getDealResult () {
		return dealResult;
	}

}
