/*
 * Records one freeze of a person's account as a JPA entity in TB_B_ACCOUNT_FREEZE_LOG, with
 * Swagger annotations describing each field for the API docs. It holds copies of the person's and
 * account's identifying data, the account state, the freeze type and reason, the freeze and
 * unfreeze times, and a flag for whether the freeze still holds. The class only stores values
 * through plain getters and setters and runs no checks, so whoever writes a record must fill every
 * field whose column is NOT NULL before saving.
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
 * 账户冻结记录
 */
@Entity
@Table(name = "TB_B_ACCOUNT_FREEZE_LOG")
@ApiModel(value = "AccountFreezeLog", description = "账号冻结记录")
public class AccountFreezeLog extends ABaseDomain {

    /**
     * Fixed serialization id; changing it makes instances serialized under the old value
     * unreadable.
     */
    private static final long serialVersionUID = 5996343976740057628L;

    /**
     * JPA builds instances through this no-argument constructor when loading rows; every field
     * starts null.
     */
    public AccountFreezeLog() {
    }

    /**
     * The columnDefinition strings here and below feed only schema generation and use MySQL syntax
     * such as COMMENT; NOT NULL is enforced by the database at insert, not by this class, so a
     * null field makes the save fail.
     */
    @Column(name = "USER_ID", columnDefinition = "varchar(64)  NOT NULL COMMENT '人员ID'")
    @ApiModelProperty(value = "人员ID")
    private String userId;

    @Column(name = "ACCOUNT_ID", columnDefinition = "varchar(64)  NOT NULL COMMENT '账号ID'")
    @ApiModelProperty(value = "账号ID")
    private String accountId;

    /**
     * Names and organization data are plain strings rather than links to the account or
     * organization, so a record keeps the values set when it was written and does not follow later
     * renames.
     */
    @Column(name = "USER_NAME", columnDefinition = "varchar(120) NOT NULL COMMENT '姓名'")
    @ApiModelProperty(value = "姓名")
    private String userName;

    @Column(name = "ACCOUNT_NAME", columnDefinition = "varchar(120) NOT NULL COMMENT '账号'")
    @ApiModelProperty(value = "账号")
    private String accountName;

    /**
     * Stored as the enum constant's name, e.g. FREEZE, because of EnumType.STRING; renaming a
     * constant leaves old rows unreadable, and a name over 20 characters does not fit the column.
     */
    @Column(name = "ACCOUNT_STATE", columnDefinition = "varchar(20)  NOT NULL COMMENT '账号状态[ NORMAL:正常   FREEZE:冻结    WRITTENOFF:注销]'")
    @ApiModelProperty(value = "账号状态[ NORMAL:正常   FREEZE:冻结    WRITTENOFF:注销]")
    @Enumerated(EnumType.STRING)
    private AccountState accountState;

    @Column(name = "IDENTITY_TYPE_CODE", columnDefinition = "varchar(120) NOT NULL COMMENT '身份类型代码'")
    @ApiModelProperty(value = "身份类型代码")
    private String identityTypeCode;

    @Column(name = "IDENTITY_TYPE_NAME", columnDefinition = "VARCHAR ( 100 ) NOT NULL COMMENT '身份类型名称'")
    @ApiModelProperty(value = "身份类型名称")
    private String identityTypeName;

    @Column(name = "ORGANIZATION_CODE", columnDefinition = "VARCHAR ( 100 ) NOT NULL COMMENT '组织机构代码'")
    @ApiModelProperty(value = "组织机构代码")
    private String organizationCode;

    @Column(name = "ORGANIZATION_NAME", columnDefinition = "VARCHAR ( 100 ) NOT NULL COMMENT '组织机构名称'")
    @ApiModelProperty(value = "组织机构名称")
    private String organizationName;

    /**
     * A plain string whose value is never checked; the column comment lists MANUAL and AUTOMATIC,
     * and the database default MANUAL applies only when an insert leaves the column out, so a null
     * here may be stored as NULL.
     */
    @Column(name = "FREEZE_TYPE", columnDefinition = "VARCHAR(20)       DEFAULT 'MANUAL' COMMENT '冻结类型[MANUAL手动冻结、AUTOMATIC自动冻结]'")
    @ApiModelProperty(value = "冻结类型[MANUAL手动冻结、AUTOMATIC自动冻结]")
    private String freezeType;

    @Column(name = "FREEZE_REASON", columnDefinition = "VARCHAR(120) NOT NULL COMMENT '冻结原因'")
    @ApiModelProperty(value = "冻结原因")
    private String freezeReason;

    @Column(name = "FREEZE_TIME", columnDefinition = "datetime    NOT NULL COMMENT '冻结时间'")
    @ApiModelProperty(value = "冻结时间")
    private Date freezeTime;

    /**
     * Empty while a freeze without an end time lasts; set when the account is thawed.
     */
    @Column(name = "UNFREEZE_TIME", columnDefinition = "datetime    COMMENT '解冻时间'")
    @ApiModelProperty(value = "解冻时间")
    private Date unFreezeTime;

    /**
     * Held as 0 or 1 in an int column; per the column comment 1 means frozen and 0 thawed, so true
     * marks a freeze still in force.
     */
    @Column(name = "FREEZED", columnDefinition = "int(1)       NOT NULL DEFAULT '0' COMMENT '是否解冻 [0:解冻    1：冻结]'")
    @ApiModelProperty(value = "是否解冻 [0:解冻    1：冻结]")
    private Boolean freezed;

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

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return this.accountName;
    }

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

    public void setFreezeType(String freezeType) {
        this.freezeType = freezeType;
    }

    public String getFreezeType() {
        return this.freezeType;
    }

    public void setFreezeReason(String freezeReason) {
        this.freezeReason = freezeReason;
    }

    public String getFreezeReason() {
        return this.freezeReason;
    }

    public void setFreezeTime(Date freezeTime) {
        this.freezeTime = freezeTime;
    }

    public Date getFreezeTime() {
        return this.freezeTime;
    }

    public void setUnFreezeTime(Date unFreezeTime) {
        this.unFreezeTime = unFreezeTime;
    }

    public Date getUnFreezeTime() {
        return this.unFreezeTime;
    }

    public void setFreezed(Boolean freezed) {
        this.freezed = freezed;
    }

    public Boolean getFreezed() {
        return this.freezed;
    }
}
