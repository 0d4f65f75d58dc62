/*
 * Records one lock of a person's account as a JPA entity in TB_B_ACCOUNT_LOCK_LOG. It holds copies
 * of the person's and account's identifying data, which kind of login identifier was locked, the
 * reason, the lock and unlock times, and a flag for whether the lock still holds. Like the freeze
 * log it is a plain holder with no checks, so callers must set every field whose column is NOT
 * NULL, unlock time included, before saving.
 */
package com.mirario.goa.account.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 账户锁定记录
 */
@Entity
@Table(name = "TB_B_ACCOUNT_LOCK_LOG")
@ApiModel(value = "AccountLockLog", description = "账号锁定记录")
public class AccountLockLog extends ABaseDomain {

    private static final long serialVersionUID = 6478809385590873715L;

    /**
     * JPA builds instances through this constructor when loading rows; every field starts null.
     */
    public AccountLockLog() {
    }

    @Column(name = "USER_ID", columnDefinition = "varchar(64)  NOT NULL COMMENT '人员ID'")
    @ApiModelProperty(value = "人员ID")
    private String userId;

    @Column(name = "ACCOUNT_ID", columnDefinition = "varchar(64)  NOT NULL COMMENT '账号ID'")
    @ApiModelProperty(value = "账号ID")
    private String accountId;

    @Column(name = "USER_NAME", columnDefinition = "varchar(120) NOT NULL COMMENT '姓名'")
    @ApiModelProperty(value = "姓名")
    private String userName;

    @Column(name = "ACCOUNT_NAME", columnDefinition = "varchar(120) NOT NULL COMMENT '账号'")
    @ApiModelProperty(value = "账号")
    private String accountName;

    /**
     * A plain string, not an enum; the column comment lists identityNo, secureEmail, securePhone
     * and account, and any other value is stored unchecked.
     */
    @Column(name = "LOCK_ACCOUNT_TYPE", columnDefinition = "VARCHAR(20) COMMENT '锁定账号类型 [identityNo证件号、secureEmail安全邮箱、securePhone安全手机、account账号]'")
    @ApiModelProperty(value = "锁定账号类型 [identityNo证件号、secureEmail安全邮箱、securePhone安全手机、account账号]")
    private String lockAccountType;

    @Column(name = "LOCK_REASON", columnDefinition = "varchar(120) NOT NULL COMMENT '锁定原因'")
    @ApiModelProperty(value = "锁定原因")
    private String lockReason;

    /**
     * Unlike the freeze log's datetime columns, these use MySQL timestamp, which is converted
     * through the session time zone and covers only 1970 to 2038.
     */
    @Column(name = "LOCK_TIME", columnDefinition = "timestamp    NOT NULL COMMENT '锁定时间'")
    @ApiModelProperty(value = "锁定时间")
    private Date lockTime;

    @Column(name = "UNLOCK_TIME", columnDefinition = "timestamp    NOT NULL COMMENT '解锁时间'")
    @ApiModelProperty(value = "解锁时间")
    private Date unlockTime;

    /**
     * Stored as 0 or 1; per the column comment 1 means locked, and the database default 0 applies
     * only when an insert leaves the column out.
     */
    @Column(name = "LOCKED", columnDefinition = "int(1)       NOT NULL DEFAULT '0' COMMENT '是否锁定 [0:未锁定 1：锁定]'")
    @ApiModelProperty(value = "是否锁定 [0:未锁定 1：锁定]")
    private Boolean locked;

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

    public void setLockAccountType(String lockAccountType) {
        this.lockAccountType = lockAccountType;
    }

    public String getLockAccountType() {
        return this.lockAccountType;
    }

    public void setLockReason(String lockReason) {
        this.lockReason = lockReason;
    }

    public String getLockReason() {
        return this.lockReason;
    }

    public void setLockTime(Date lockTime) {
        this.lockTime = lockTime;
    }

    public Date getLockTime() {
        return this.lockTime;
    }

    public void setUnlockTime(Date unlockTime) {
        this.unlockTime = unlockTime;
    }

    public Date getUnlockTime() {
        return this.unlockTime;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public Boolean getLocked() {
        return this.locked;
    }
}
