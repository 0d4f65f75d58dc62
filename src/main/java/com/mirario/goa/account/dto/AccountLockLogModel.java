/*
 * Carries one account lock record through the Swagger-documented API. It records who was locked
 * (user and account IDs and names), which identifier type was locked, why, and when the account
 * was locked and unlocked. Times are plain strings, so their format is whatever the producer
 * writes. The class has no constructor of its own, so every field starts null until a setter runs.
 */
package com.mirario.goa.account.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 账号锁定记录Model对象
 */
@ApiModel(value = "AccountLockLogModel", description = "账号锁定记录Model对象")
public class AccountLockLogModel  implements Serializable {


    private static final long serialVersionUID = -2033142898838830913L;

    @ApiModelProperty(value = "人员ID")
    private String userId;

    @ApiModelProperty(value = "账号ID")
    private String accountId;

    @ApiModelProperty(value = "姓名")
    private String userName;

    @ApiModelProperty(value = "账号")
    private String accountName;

    /**
     * identityNo证件号、secureEmail安全邮箱、securePhone安全手机、account账号
     */
    @ApiModelProperty(value = "锁定账号类型 [identityNo证件号、secureEmail安全邮箱、securePhone安全手机、account账号]")
    private String lockAccountType;

    @ApiModelProperty(value = "锁定原因")
    private String lockReason;

    /**
     * Lock and unlock times are stored as strings, so ordering or comparing them depends on the
     * text format supplied.
     */
    @ApiModelProperty(value = "锁定时间")
    private String lockTime;

    @ApiModelProperty(value = "解锁时间")
    private String unlockTime;

    /**
     * A wrapper Boolean, so besides true and false it can be null when no state was set. The
     * Swagger text describes 0 as not locked and 1 as locked.
     */
    @ApiModelProperty(value = "是否锁定 [0:未锁定 1：锁定]")
    private Boolean locked;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setLockAccountType(String lockAccountType) {
        this.lockAccountType = lockAccountType;
    }

    public String getLockAccountType() {
        return lockAccountType;
    }

    public void setLockReason(String lockReason) {
        this.lockReason = lockReason;
    }

    public String getLockReason() {
        return lockReason;
    }

    public void setLockTime(String lockTime) {
        this.lockTime = lockTime;
    }

    public String getLockTime() {
        return lockTime;
    }

    public void setUnlockTime(String unlockTime) {
        this.unlockTime = unlockTime;
    }

    public String getUnlockTime() {
        return unlockTime;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public Boolean getLocked() {
        return locked;
    }

}
