/*
 * Flattens one account into a row for spreadsheet export. Each of the eight String fields carries
 * an ExcelField annotation with a title and a sort value, and the sort values run from 1 to 8 in
 * declaration order. Every value, including the add time, state and data source, is already text,
 * so any formatting of dates or codes happens before the setters are called.
 */
package com.mirario.goa.post.dto;

import com.mirario.goa.common.utils.excel.annotation.ExcelField;

import java.io.Serializable;

public class GroupOrganizationAccountExport implements Serializable {
    private static final long serialVersionUID = 1261941336094100230L;

    /**
     * All eight annotations use the same align value of 2 and differ only in title and sort. A new
     * field therefore needs its own unused sort number.
     */
    @ExcelField(title = "账号", align = 2, sort = 1)
    private String accountName;
    @ExcelField(title = "姓名", align = 2, sort = 2)
    private String userName;
    @ExcelField(title = "身份", align = 2, sort = 3)
    private String accountIdentityTypeName;
    @ExcelField(title = "组织机构名称", align = 2, sort = 4)
    private String accountOrganizationName;
    /**
     * This is separate from accountOrganizationName above: the titles tell apart the account's own
     * organization and its managing department.
     */
    @ExcelField(title = "管理部门", align = 2, sort = 5)
    private String organizationName;
    @ExcelField(title = "状态", align = 2, sort = 6)
    private String state;
    /**
     * Despite the is-prefix this is a String, not a boolean, so the data-source label is stored as
     * whatever text the caller supplies.
     */
    @ExcelField(title = "数据来源", align = 2, sort = 7)
    private String isDataCenter;
    /**
     * Kept as a String, so the time appears exactly as the caller formatted it.
     */
    @ExcelField(title = "添加时间", align = 2, sort = 8)
    private String addTime;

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

    public String getAccountIdentityTypeName() {
        return accountIdentityTypeName;
    }

    public void setAccountIdentityTypeName(String accountIdentityTypeName) {
        this.accountIdentityTypeName = accountIdentityTypeName;
    }

    public String getAccountOrganizationName() {
        return accountOrganizationName;
    }

    public void setAccountOrganizationName(String accountOrganizationName) {
        this.accountOrganizationName = accountOrganizationName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIsDataCenter() {
        return isDataCenter;
    }

    public void setIsDataCenter(String isDataCenter) {
        this.isDataCenter = isDataCenter;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * Lists all eight fields in declaration order, each value in single quotes. A null value
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "AccountXls{" +
                "accountName='" + accountName + '\'' +
                ", userName='" + userName + '\'' +
                ", accountIdentityTypeName='" + accountIdentityTypeName + '\'' +
                ", accountOrganizationName='" + accountOrganizationName + '\'' +
                ", organizationName='" + organizationName + '\'' +
                ", state='" + state + '\'' +
                ", isDataCenter='" + isDataCenter + '\'' +
                ", addTime='" + addTime + '\'' +
                '}';
    }
}
