/*
 * Binds one spreadsheet row of account data to a bean through XlsField header names, for reading
 * the account import template and for writing account exports. All twenty-eight columns are
 * Strings, so dates, yes/no flags and states stay exactly as the sheet text shows them. Any
 * parsing or validation of those values happens outside this class.
 */
package com.mirario.goa.account.dto;

import com.mirario.goa.common.annotations.XlsField;

import java.io.Serializable;

/**
 * One row of an account sheet. The import columns ("*" marks a required one) come first, in the
 * template's order; the export-only columns follow, named as the account export rows name them.
 */
public class AccountXls implements Serializable {

    /**
     * Fixed stream version id; changing it breaks deserialization of instances written under the
     * old id.
     */
    private static final long serialVersionUID = 3208513927264052874L;

    /**
     * The asterisk is part of the XlsField name itself. The ten starred columns (userName,
     * certificateType, certificateNumber, accountName, organization, identityType, activation,
     * state, accountExpiryDate, isDataCenter) therefore bind only to headers that carry it, and
     * dropping the asterisk here changes which header the field binds to.
     */
    @XlsField(name = "*姓名")
    private String userName;
    @XlsField(name = "姓名全拼")
    private String fullNameSpelling;
    @XlsField(name = "姓名简拼")
    private String nameSpelling;
    /**
     * Certificate type and certificate number are both required but arrive as separate cells; the
     * bean does not tie them together.
     */
    @XlsField(name = "*证件类型")
    private String certificateType;
    @XlsField(name = "*证件号码")
    private String certificateNumber;
    /**
     * Gender, nation, country and address are optional and held as raw text; the bean does no
     * mapping to codes.
     */
    @XlsField(name = "性别")
    private String gender;
    @XlsField(name = "民族")
    private String nation;
    @XlsField(name = "国家")
    private String country;
    @XlsField(name = "地区")
    private String address;
    /**
     * accountName and organization are required import cells. organization holds the sheet's
     * organization text and is a different field from organizationCode and organizationName
     * further down, which are bound to their own headers.
     */
    @XlsField(name = "*账号")
    private String accountName;
    @XlsField(name = "*组织机构")
    private String organization;
    /**
     * identityType is the required import cell, while identityTypeName further down is a separate
     * column under a different header, so the two must not be merged.
     */
    @XlsField(name = "*身份")
    private String identityType;
    /**
     * Activation, state, expiry date and data source are required but kept as Strings, so a yes/no
     * or date cell is not parsed here.
     */
    @XlsField(name = "*是否激活")
    private String activation;
    @XlsField(name = "*状态")
    private String state;
    @XlsField(name = "*有效期")
    private String accountExpiryDate;
    @XlsField(name = "*数据来源")
    private String isDataCenter;
    /**
     * Birthday, phone number and email carry no asterisk, so they are the optional columns that
     * close the import part.
     */
    @XlsField(name = "出生日期")
    private String birthday;
    @XlsField(name = "手机号码")
    private String phoneNumber;
    @XlsField(name = "邮箱")
    private String email;
    @XlsField(name = "身份类型")
    private String identityTypeName;
    @XlsField(name = "组织机构编码")
    private String organizationCode;
    @XlsField(name = "行政机构")
    private String organizationName;
    /**
     * Named in the plural but typed as a single String, so every value for one row shares one
     * cell; labelNames at the next field works the same way.
     */
    @XlsField(name = "行政关联机构")
    private String partTimeOrganizationNames;
    /**
     * The lock flag is text, not a Boolean, so an export writes whatever wording the caller sets.
     */
    @XlsField(name = "是否锁定")
    private String accountLocked;
    @XlsField(name = "标签")
    private String labelNames;
    /**
     * Secure phone and secure email are separate columns from phoneNumber and email above and are
     * held independently of them.
     */
    @XlsField(name = "安全手机")
    private String securePhone;
    @XlsField(name = "安全邮箱")
    private String secureEmail;
    /**
     * Error text cell and final field; it has no asterisk and is not one of the account's own
     * values.
     */
    @XlsField(name = "错误信息")
    private String errorMsg;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFullNameSpelling() {
        return fullNameSpelling;
    }

    public void setFullNameSpelling(String fullNameSpelling) {
        this.fullNameSpelling = fullNameSpelling;
    }

    public String getNameSpelling() {
        return nameSpelling;
    }

    public void setNameSpelling(String nameSpelling) {
        this.nameSpelling = nameSpelling;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getActivation() {
        return activation;
    }

    public void setActivation(String activation) {
        this.activation = activation;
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdentityTypeName() {
        return identityTypeName;
    }

    public void setIdentityTypeName(String identityTypeName) {
        this.identityTypeName = identityTypeName;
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

    public String getPartTimeOrganizationNames() {
        return partTimeOrganizationNames;
    }

    public void setPartTimeOrganizationNames(String partTimeOrganizationNames) {
        this.partTimeOrganizationNames = partTimeOrganizationNames;
    }

    public String getAccountLocked() {
        return accountLocked;
    }

    public void setAccountLocked(String accountLocked) {
        this.accountLocked = accountLocked;
    }

    public String getLabelNames() {
        return labelNames;
    }

    public void setLabelNames(String labelNames) {
        this.labelNames = labelNames;
    }

    public String getSecurePhone() {
        return securePhone;
    }

    public void setSecurePhone(String securePhone) {
        this.securePhone = securePhone;
    }

    public String getSecureEmail() {
        return secureEmail;
    }

    public void setSecureEmail(String secureEmail) {
        this.secureEmail = secureEmail;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

}
