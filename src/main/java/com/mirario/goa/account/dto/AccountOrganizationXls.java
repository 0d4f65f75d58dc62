/*
 * Carries one row of the sheet that assigns accounts to organizations: four String input cells
 * bound by header text, plus an error text cell. A header renamed in the template has to be
 * renamed in the matching XlsField too, or that cell is no longer bound.
 */
package com.mirario.goa.account.dto;

import com.mirario.goa.common.annotations.XlsField;

import java.io.Serializable;

/**
 * One row of the account-organization import sheet; the XlsField names match the sheet headers.
 */
public class AccountOrganizationXls implements Serializable {

    /**
     * Fixed stream version id; changing it breaks deserialization of instances written under the
     * old id.
     */
    private static final long serialVersionUID = -4473652318851920667L;

    @XlsField(name = "账号")
    private String accountName;
    @XlsField(name = "姓名")
    private String userName;
    /**
     * Both the organization name and the organization code are read, and the bean keeps them as
     * given without checking that they agree.
     */
    @XlsField(name = "导入组织机构名称")
    private String organizationName;
    @XlsField(name = "导入组织机构编码")
    private String organizationCode;
    /**
     * Error text cell; unlike the four cells above, it is not one of the account or organization
     * values.
     */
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

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
