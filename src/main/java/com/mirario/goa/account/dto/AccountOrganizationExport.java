/*
 * Describes one row of an account Excel export, in which each field is a string cell with an
 * ExcelField title, an align value of 2 and a sort value. Besides account name, person name and
 * identity, a row holds the main organization, the part-time organizations, a separate
 * social-relation organization name, state, activation, lock status, expiry date and data source.
 * All values are text, including flags and the date, so the code filling a row must supply
 * booleans and dates already formatted as text.
 */
package com.mirario.goa.account.dto;

import com.mirario.goa.common.utils.excel.annotation.ExcelField;

import java.io.Serializable;

/**
 * 账号EXCEL导出对象
 */
public class AccountOrganizationExport implements Serializable {

    /**
     * Has the same numeric value as AccountLabelXls. A serialVersionUID is checked only against
     * the same class, so the two do not conflict.
     */
    private static final long serialVersionUID = 5724499474241741228L;

    @ExcelField(title = "账号", align = 2, sort = 1)
    private String accountName;

    @ExcelField(title = "姓名", align = 2, sort = 2)
    private String name;

    @ExcelField(title = "身份", align = 2, sort = 3)
    private String identityTypeName;


    /**
     * accountOrganizationName is the main organization. organizationName further down holds a
     * different column, so the two are not interchangeable.
     */
    @ExcelField(title = "行政机构", align = 2, sort = 4)
    private String accountOrganizationName;

    @ExcelField(title = "行政关联机构", align = 2, sort = 5)
    private String partTimeOrganizationNames;

    @ExcelField(title = "社群关系", align = 2, sort = 5)
    private String organizationName;

    @ExcelField(title = "状态", align = 2, sort = 6)
    private String state;

    /**
     * Activation and lock state are stored as text, not Boolean, so the wording shown comes
     * entirely from the caller.
     */
    @ExcelField(title = "是否激活", align = 2, sort = 7)
    private String activation;

    @ExcelField(title = "是否锁定", align = 2, sort = 8)
    private String accountLocked;

    /**
     * Expiry date as preformatted text; no date type or format is applied here.
     */
    @ExcelField(title = "失效期", align = 2, sort = 9)
    private String accountExpiryDate;

    @ExcelField(title = "数据来源", align = 2, sort = 10)
    private String isDataCenter;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    public String getAccountOrganizationName() {
        return accountOrganizationName;
    }

    public void setAccountOrganizationName(String accountOrganizationName) {
        this.accountOrganizationName = accountOrganizationName;
    }

    /**
     * Part-time organization names arrive as one string, so joining several names is the caller's
     * job.
     */
    public String getPartTimeOrganizationNames() {
        return partTimeOrganizationNames;
    }

    public void setPartTimeOrganizationNames(String partTimeOrganizationNames) {
        this.partTimeOrganizationNames = partTimeOrganizationNames;
    }

    public String getActivation() {
        return activation;
    }

    public void setActivation(String activation) {
        this.activation = activation;
    }

    public String getAccountLocked() {
        return accountLocked;
    }

    public void setAccountLocked(String accountLocked) {
        this.accountLocked = accountLocked;
    }

    /**
     * Prints all eleven fields in single quotes, with null fields as the text null.
     */
    @Override
    public String toString() {
        return "AccountXls{" +
                "accountName='" + accountName + '\'' +
                ", name='" + name + '\'' +
                ", identityTypeName='" + identityTypeName + '\'' +
                ", accountOrganizationName='" + accountOrganizationName + '\'' +
                ", partTimeOrganizationNames='" + partTimeOrganizationNames + '\'' +
                ", organizationName='" + organizationName + '\'' +
                ", state='" + state + '\'' +
                ", activation='" + activation + '\'' +
                ", accountLocked='" + accountLocked + '\'' +
                ", accountExpiryDate='" + accountExpiryDate + '\'' +
                ", isDataCenter='" + isDataCenter + '\'' +
                '}';
    }
}
