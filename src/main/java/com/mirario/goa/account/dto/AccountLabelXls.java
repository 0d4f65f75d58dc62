/*
 * Holds one row of an account-label spreadsheet as plain strings, each field tied to a column by
 * its XlsField name. Every value is kept as text, including the expiry date and the data-center
 * flag, so any parsing or formatting is left to the code that reads or writes the row. errorMsg
 * gives each row a column for a message of its own.
 */
package com.mirario.goa.account.dto;

import com.mirario.goa.common.annotations.XlsField;

import java.io.Serializable;

public class AccountLabelXls  implements Serializable {

    private static final long serialVersionUID = 5724499474241741228L;

    @XlsField(name = "账号")
    private String accountName;

    @XlsField(name = "姓名")
    private String userName;

    @XlsField(name = "账号状态 ")
    private String state;

    @XlsField(name = "身份类型")
    private String identityTypeName;

    /**
     * 账户所属组织机构
     */
    @XlsField(name = "组织机构")
    private String organizationName;

    /**
     * Expiry date held as text; no date type or format is enforced here.
     */
    @XlsField(name = "账号有效日期")
    private String accountExpiryDate;

    /**
     * Stored as a String, not a Boolean, so the cell value is held as text.
     */
    @XlsField(name = "是否来源数据中心")
    private String isDataCenter;

    @XlsField(name = "错误信息")
    private String errorMsg;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIdentityTypeName() {
        return identityTypeName;
    }

    public void setIdentityTypeName(String identityTypeName) {
        this.identityTypeName = identityTypeName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getAccountExpiryDate() {
        return accountExpiryDate;
    }

    public void setAccountExpiryDate(String accountExpiryDate) {
        this.accountExpiryDate = accountExpiryDate;
    }

    public String getIsDataCenter() {
        return isDataCenter;
    }

    public void setIsDataCenter(String isDataCenter) {
        this.isDataCenter = isDataCenter;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Lists every field except errorMsg, each wrapped in single quotes; a null field prints as the
     * text null.
     */
    @Override
    public String toString() {
        return "AccountXls{" +
                "accountName='" + accountName + '\'' +
                ", userName='" + userName + '\'' +
                ", state='" + state + '\'' +
                ", identityTypeName='" + identityTypeName + '\'' +
                ", organizationName='" + organizationName + '\'' +
                ", accountExpiryDate='" + accountExpiryDate + '\'' +
                ", isDataCenter='" + isDataCenter + '\'' +
                '}';
    }
}
