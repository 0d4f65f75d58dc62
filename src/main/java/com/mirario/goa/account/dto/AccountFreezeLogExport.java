/*
 * Describes one freeze-log entry as a spreadsheet row with ten ExcelField columns ordered 1 to 10.
 * The columns cover the person and account, identity and organization, freeze type and reason,
 * freeze and unfreeze times, and account state. Every value, including the times, is held as text
 * that arrives already formatted. Apart from accessors and toString, the class has no logic.
 */
package com.mirario.goa.account.dto;

import com.mirario.goa.common.utils.excel.annotation.ExcelField;

import java.io.Serializable;

public class AccountFreezeLogExport implements Serializable {

    private static final long serialVersionUID = 3563266584261626939L;

    @ExcelField(title = "姓名", align = 2, sort = 1)
    private String userName;
    @ExcelField(title = "账号", align = 2, sort = 2)
    private String accountName;
    @ExcelField(title = "身份", align = 2, sort = 3)
    private String accountIdentityType;
    @ExcelField(title = "组织机构", align = 2, sort = 4)
    private String accountOrganization;
    @ExcelField(title = "冻结类型", align = 2, sort = 5)
    private String freezeType;
    @ExcelField(title = "冻结原因", align = 2, sort = 6)
    private String freezeReason;
    /**
     * No parsing or formatting happens in this class. Whatever text is set is exactly what the
     * getter returns.
     */
    @ExcelField(title = "冻结时间", align = 2, sort = 7)
    private String freezeTime;
    /**
     * Nothing here supplies a default, so this stays null unless it is set.
     */
    @ExcelField(title = "解冻时间", align = 2, sort = 8)
    private String unFreezeTime;
    @ExcelField(title = "状态", align = 2, sort = 9)
    private String accountState;
    /**
     * This is the only column with type = 1, and unlike the other nine it is not part of the
     * toString output.
     */
    @ExcelField(title = "错误信息", align = 2, sort = 10, type = 1)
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

    public String getAccountIdentityType() {
        return accountIdentityType;
    }

    public void setAccountIdentityType(String accountIdentityType) {
        this.accountIdentityType = accountIdentityType;
    }

    public String getAccountOrganization() {
        return accountOrganization;
    }

    public void setAccountOrganization(String accountOrganization) {
        this.accountOrganization = accountOrganization;
    }

    public String getFreezeType() {
        return freezeType;
    }

    public void setFreezeType(String freezeType) {
        this.freezeType = freezeType;
    }

    public String getFreezeReason() {
        return freezeReason;
    }

    public void setFreezeReason(String freezeReason) {
        this.freezeReason = freezeReason;
    }

    public String getFreezeTime() {
        return freezeTime;
    }

    public void setFreezeTime(String freezeTime) {
        this.freezeTime = freezeTime;
    }

    public String getUnFreezeTime() {
        return unFreezeTime;
    }

    public void setUnFreezeTime(String unFreezeTime) {
        this.unFreezeTime = unFreezeTime;
    }

    public String getAccountState() {
        return accountState;
    }

    public void setAccountState(String accountState) {
        this.accountState = accountState;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        // Joins nine fields with string concatenation, so any null field prints as the word null
        // inside its quotes.
        return "AccountFreezeLogExport{" +
                "userName='" + userName + '\'' +
                ", accountName='" + accountName + '\'' +
                ", accountIdentityType='" + accountIdentityType + '\'' +
                ", accountOrganization='" + accountOrganization + '\'' +
                ", freezeType='" + freezeType + '\'' +
                ", freezeReason='" + freezeReason + '\'' +
                ", freezeTime='" + freezeTime + '\'' +
                ", unFreezeTime='" + unFreezeTime + '\'' +
                ", accountState='" + accountState + '\'' +
                '}';
    }
}
