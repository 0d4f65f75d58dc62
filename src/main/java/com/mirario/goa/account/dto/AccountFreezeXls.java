/*
 * Maps one row of a freeze import sheet. Each XlsField name is a column header, and there is an
 * extra errorMsg column. Every value, including the permanence flag and both times, is plain text,
 * and the class only stores and returns it.
 */
package com.mirario.goa.account.dto;

import com.mirario.goa.common.annotations.XlsField;

import java.io.Serializable;

public class AccountFreezeXls implements Serializable {
    private static final long serialVersionUID = -206625017766402679L;
    @XlsField(name = "账号")
    private String accountName;
    @XlsField(name = "冻结类型")
    private String reasonType;
    @XlsField(name = "冻结原因")
    private String reason;
    /**
     * This is text here, whereas AccountFreezeModel holds a Boolean for the same flag. No
     * conversion between the two happens in this class.
     */
    @XlsField(name = "是否长期冻结")
    private String isForever;
    /**
     * The header asks for yyyy-MM-dd HH:mm:ss, while AccountFreezeModel's annotations describe
     * yyyy-MM-dd. Times read from the sheet can therefore carry a time of day.
     */
    @XlsField(name = "冻结开始时间[yyyy-MM-dd HH:mm:ss]")
    private String freezeStartTime;
    @XlsField(name = "冻结截止时间[yyyy-MM-dd HH:mm:ss]")
    private String freezeEndTime;
    @XlsField(name = "错误信息")
    private String errorMsg;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getReasonType() {
        return reasonType;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getIsForever() {
        return isForever;
    }

    public void setIsForever(String isForever) {
        this.isForever = isForever;
    }

    public String getFreezeStartTime() {
        return freezeStartTime;
    }

    public void setFreezeStartTime(String freezeStartTime) {
        this.freezeStartTime = freezeStartTime;
    }

    public String getFreezeEndTime() {
        return freezeEndTime;
    }

    public void setFreezeEndTime(String freezeEndTime) {
        this.freezeEndTime = freezeEndTime;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
