/*
 * Maps one spreadsheet row of a post-personnel import onto four string fields through XlsField
 * header names: user name, account name, post organization and an error message. The getters and
 * setters are plain. toString prints the first three fields only.
 */
package com.mirario.goa.post.dto;

import com.mirario.goa.common.annotations.XlsField;

import java.io.Serializable;

/**
 * 岗位人员导入Excel对象
 */
public class GroupOrganizationAccountXls implements Serializable {

    private static final long serialVersionUID = 2950413734651209872L;

    @XlsField(name = "*姓名")
    private String userName;

    /**
     * The account name is kept as text from the sheet; turning it into an account id is left to
     * the code that reads these rows.
     */
    @XlsField(name = "*账号")
    private String accountName;

    /**
     * 岗位部门, "code/name".
     */
    @XlsField(name = "*岗位部门")
    private String organization;

    /**
     * Has no asterisk in its header, unlike the three data columns, and is meant to carry an error
     * text for the row.
     */
    @XlsField(name = "错误信息")
    private String errorMsg;

    @Override
    public String toString() {
        // errorMsg is deliberately left out, so logged rows show only the three data columns.
        return "GroupOrganizationAccountXls{" +
                "userName='" + userName + '\'' +
                ", accountName='" + accountName + '\'' +
                ", organization='" + organization + '\'' +
                '}';
    }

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

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
