/*
 * Holds one account-to-group relation row for a spreadsheet export. Each of the fourteen String
 * fields is one column: its ExcelField title gives the header text and its sort value gives the
 * position, from 1 to 14. All values are plain text, including dates and flags, so any formatting
 * has to happen before a setter is called.
 */
package com.mirario.goa.account.dto;

import com.mirario.goa.common.utils.excel.annotation.ExcelField;

import java.io.Serializable;

/**
 * One exported row of the account-group relation; the field names are the row keys of
 * AccountGroupRepository.exportAccountGroupPage, the sort values fix the column order.
 */
public class AccountGroupExport implements Serializable {

    /**
     * Fixed stream version id; changing it makes instances serialized under the old id fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3719027455016337682L;

    /**
     * Group code and group name take the first two columns (sort 1 and 2), so each row starts with
     * the group the account is in.
     */
    @ExcelField(title = "用户组编码", align = 2, sort = 1)
    private String groupCode;
    @ExcelField(title = "用户组名称", align = 2, sort = 2)
    private String groupName;
    /**
     * Account and person columns follow at sort 3 and 4, then organization code and name at 5 and
     * 6, then identity code and name at 7 and 8.
     */
    @ExcelField(title = "账号", align = 2, sort = 3)
    private String accountName;
    @ExcelField(title = "姓名", align = 2, sort = 4)
    private String userName;
    @ExcelField(title = "组织机构编码", align = 2, sort = 5)
    private String organizationCode;
    @ExcelField(title = "组织机构", align = 2, sort = 6)
    private String organizationName;
    @ExcelField(title = "身份编码", align = 2, sort = 7)
    private String identityTypeCode;
    @ExcelField(title = "身份", align = 2, sort = 8)
    private String identityTypeName;
    /**
     * Birthday, expiry date and join time are Strings, so whatever date format the caller sets is
     * the text that lands in the cell.
     */
    @ExcelField(title = "出生日期", align = 2, sort = 9)
    private String birthday;
    @ExcelField(title = "状态", align = 2, sort = 10)
    private String state;
    @ExcelField(title = "失效期", align = 2, sort = 11)
    private String accountExpiryDate;
    @ExcelField(title = "数据来源", align = 2, sort = 12)
    private String isDataCenter;
    @ExcelField(title = "加入时间", align = 2, sort = 13)
    private String addTime;
    /**
     * Last column at sort 14, and the only field in this class that also sets type, here to 1;
     * every other field leaves type unset.
     */
    @ExcelField(title = "错误信息", align = 2, sort = 14, type = 1)
    private String errorMsg;

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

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

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getIdentityTypeCode() {
        return identityTypeCode;
    }

    public void setIdentityTypeCode(String identityTypeCode) {
        this.identityTypeCode = identityTypeCode;
    }

    public String getIdentityTypeName() {
        return identityTypeName;
    }

    public void setIdentityTypeName(String identityTypeName) {
        this.identityTypeName = identityTypeName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
