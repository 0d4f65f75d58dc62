/*
 * Persistent record of an account being written off: a JPA entity mapped to
 * TB_B_ACCOUNT_WRITTENOFF_LOG. It copies the user's and account's identifiers and names, the
 * identity type and the organization as they stood at write-off, together with the account state,
 * the write-off type and the time. It holds no logic; callers fill it through the setters and the
 * persistence layer saves it. Every columnDefinition except WRITTENOFF_TYPE carries NOT NULL. When
 * the schema is generated from these annotations, a row missing any of those values is rejected by
 * the database, since the setters check nothing.
 */
package com.mirario.goa.account.domain;

import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.common.enums.AccountState;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

/**
 * 账号注销记录
 */
@Entity
@Table(name = "TB_B_ACCOUNT_WRITTENOFF_LOG")
@ApiModel(value = "AccountWrittenoffLog",description = "账号注销记录")
public class AccountWrittenoffLog extends ABaseDomain {
	private static final long serialVersionUID = -5406641563123472496L;

	/**
	 * 人员ID
	 */
	@Column(name = "USER_ID", columnDefinition="varchar(64)  NOT NULL COMMENT '人员ID'")
	@ApiModelProperty("人员ID")
	private String userId;
	
	/**
	 * 账号ID
	 */
	@Column(name = "ACCOUNT_ID", columnDefinition="varchar(64)  NOT NULL COMMENT '账号ID'")
	@ApiModelProperty("账号ID")
	private String accountId;
	
	/**
	 * 姓名
	 */
	@Column(name = "USER_NAME", columnDefinition="varchar(120) NOT NULL COMMENT '姓名'")
	@ApiModelProperty("姓名")
	private String userName;
	
	/**
	 * 账号
	 */
	@Column(name = "ACCOUNT_NAME", columnDefinition="varchar(120) NOT NULL COMMENT '账号'")
	@ApiModelProperty("账号")
	private String accountName;
	
	/**
	 * 账号状态
	 */
	@Column(name = "ACCOUNT_STATE", columnDefinition="varchar(20)  NOT NULL COMMENT '账号状态[ NORMAL:正常   FREEZE:冻结    WRITTENOFF:注销]'")
	@ApiModelProperty("账号状态[ NORMAL:正常   FREEZE:冻结    WRITTENOFF:注销]")
	@Enumerated(EnumType.STRING)
	private AccountState accountState;
	
	/**
	 * 身份类型代码
	 */
	@Column(name="IDENTITY_TYPE_CODE", columnDefinition="varchar(120) NOT NULL COMMENT '身份类型代码'")
	@ApiModelProperty("身份类型代码")
	private String identityTypeCode;

	/**
	 * 身份类型名称
	 */
	@Column(name="IDENTITY_TYPE_NAME", columnDefinition="VARCHAR ( 100 ) NOT NULL COMMENT '身份类型名称'")
	@ApiModelProperty("身份类型名称")
	private String identityTypeName;

	/**
	 * 组织机构代码
	 */
	@Column(name="ORGANIZATION_CODE", columnDefinition="VARCHAR ( 100 ) NOT NULL COMMENT '组织机构代码'")
	@ApiModelProperty("组织机构代码")
	private String organizationCode;

	/**
	 * 组织机构名称
	 */
	@Column(name="ORGANIZATION_NAME", columnDefinition="VARCHAR ( 100 ) NOT NULL COMMENT '组织机构名称'")
	@ApiModelProperty("组织机构名称")
	private String organizationName;
	
	/**
	 * 注销类型
	 */
	@Column(name="WRITTENOFF_TYPE", columnDefinition="VARCHAR(20)       DEFAULT 'MANUAL' COMMENT '注销类型[MANUAL手动注销、AUTOMATIC自动注销]'")
	@ApiModelProperty("注销类型[MANUAL手动注销、AUTOMATIC自动注销]")
	private String writtenoffType;
	
	/**
	 * 注销时间
	 */
	@Column(name = "WRITTENOFF_TIME", columnDefinition="timestamp    NOT NULL COMMENT '注销时间'")
	@ApiModelProperty("注销时间")
	private Date writtenoffTime;


	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountId() {
		return this.accountId;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return this.userName;
	}
	
	/**
	 * Capped at varchar(120) in the generated schema, as is userName.
	 */
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountName() {
		return this.accountName;
	}

	/**
	 * The state is persisted by its constant name (EnumType.STRING) into a varchar(20), so
	 * renaming an AccountState constant, or giving one a name longer than 20 characters, breaks
	 * reading or writing rows.
	 */
	public void setAccountState(AccountState accountState) {
		this.accountState = accountState;
	}

	public AccountState getAccountState() {
		return this.accountState;
	}
	
	public void setIdentityTypeCode(String identityTypeCode) {
		this.identityTypeCode = identityTypeCode;
	}

	public String getIdentityTypeCode() {
		return this.identityTypeCode;
	}

	public void setIdentityTypeName(String identityTypeName) {
		this.identityTypeName = identityTypeName;
	}

	public String getIdentityTypeName() {
		return this.identityTypeName;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public String getOrganizationCode() {
		return this.organizationCode;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getOrganizationName() {
		return this.organizationName;
	}
	
	/**
	 * Any string is accepted here. The column comment lists MANUAL and AUTOMATIC, and the
	 * generated column defaults to MANUAL, but this class neither restricts nor defaults the
	 * field, so it stays null until set.
	 */
	public void setWrittenoffType(String writtenoffType) {
		this.writtenoffType = writtenoffType;
	}

	public String getWrittenoffType() {
		return this.writtenoffType;
	}

	/**
	 * The Date reference is stored as given, not copied, so later changes to the caller's Date
	 * object also change this record.
	 */
	public void setWrittenoffTime(Date writtenoffTime) {
		this.writtenoffTime = writtenoffTime;
	}

	public Date getWrittenoffTime() {
		return this.writtenoffTime;
	}
}
