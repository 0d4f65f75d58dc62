/*
 * Describes one row of an account lock-record Excel export. Each field is a string cell whose
 * ExcelField gives its title, an align value of 2 and a sort value running from 1 to 8 in
 * declaration order. Times and the locked state are held as already formatted text, unlike
 * AccountLockLogModel where locked is a Boolean, so a caller converts values before filling this
 * object.
 */
package com.mirario.goa.account.dto;

import com.mirario.goa.common.utils.excel.annotation.ExcelField;

import java.io.Serializable;

/**
 * 锁定记录EXCEL导出对象
 */
public class AccountLockLogExport implements Serializable {

    private static final long serialVersionUID = 453258909991160713L;

    @ExcelField(title = "姓名", align = 2, sort = 1)
    private String userName;

    @ExcelField(title = "账号", align = 2, sort = 2)
    private String accountName;

    @ExcelField(title = "锁定账号类型", align = 2, sort = 3)
    private String lockAccountType;

    @ExcelField(title = "锁定原因", align = 2, sort = 4)
    private String lockReason;

    @ExcelField(title = "锁定时间", align = 2, sort = 5)
    private String lockTime;

    @ExcelField(title = "解锁时间", align = 2, sort = 6)
    private String unLockTime;

    /**
     * Locked state is held as text rather than a Boolean, so the caller chooses the wording that
     * is shown.
     */
    @ExcelField(title = "状态", align = 2, sort = 7)
    private String locked;

    /**
     * Only errorMsg sets type = 1; the other fields do not set type.
     */
    @ExcelField(title = "错误信息", align = 2, sort = 8,type = 1)
    private String errorMsg;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getLockAccountType() {
        return lockAccountType;
    }

    public void setLockAccountType(String lockAccountType) {
        this.lockAccountType = lockAccountType;
    }

    public String getLockReason() {
        return lockReason;
    }

    public void setLockReason(String lockReason) {
        this.lockReason = lockReason;
    }

    public String getLockTime() {
        return lockTime;
    }

    public void setLockTime(String lockTime) {
        this.lockTime = lockTime;
    }

    /**
     * The accessor is named getUnLockTime, with a capital L, while AccountLockLogModel uses
     * getUnlockTime, so the two bean property names differ.
     */
    public String getUnLockTime() {
        return unLockTime;
    }

    public void setUnLockTime(String unLockTime) {
        this.unLockTime = unLockTime;
    }

    public String getLocked() {
        return locked;
    }

    public void setLocked(String  locked) {
        this.locked = locked;
    }

    public String  getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Prints every field except errorMsg, each in single quotes.
     */
    @Override
    public String toString() {
        return "AccountLockLogExport{" +
                "userName='" + userName + '\'' +
                ", accountName='" + accountName + '\'' +
                ", lockAccountType='" + lockAccountType + '\'' +
                ", lockReason='" + lockReason + '\'' +
                ", lockTime='" + lockTime + '\'' +
                ", unLockTime='" + unLockTime + '\'' +
                ", locked='" + locked + '\'' +
                '}';
    }
}
