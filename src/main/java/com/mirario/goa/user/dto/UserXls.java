/*
 * Plain holder for one spreadsheet row. Each field is tied to a column header by the name in its
 * XlsField annotation. Every value, including certificate type, gender and the data-source flag,
 * stays as the raw text of the cell. The getters and setters do no checking or conversion, so
 * parsing and validation are not done here.
 */
package com.mirario.goa.user.dto;

import com.mirario.goa.common.annotations.XlsField;

import java.io.Serializable;

/**
 * One row of the no-account user import sheet; columns match the template headers through the
 * XlsField annotations.
 */
public class UserXls implements Serializable {
    private static final long serialVersionUID = -5237416250368874901L;
    @XlsField(name = "*姓名")
    private String userName;
    @XlsField(name = "姓名全拼")
    private String fullNameSpelling;
    @XlsField(name = "姓名简拼")
    private String nameSpelling;
    @XlsField(name = "*证件类型")
    private String certificateType;
    @XlsField(name = "*证件号码")
    private String certificateNumber;
    @XlsField(name = "性别")
    private String gender;
    @XlsField(name = "民族")
    private String nation;
    @XlsField(name = "国家")
    private String country;
    /**
     * The annotation ties this field to the 地区 header, not to an address header.
     */
    @XlsField(name = "地区")
    private String address;
    @XlsField(name = "预留手机")
    private String phoneNumber;
    /**
     * Holds the cell text for the data-source column, unlike TransLabelModel, where isDataCenter
     * is a Boolean; nothing here turns it into a flag.
     */
    @XlsField(name = "*数据来源")
    private String isDataCenter;
    /**
     * Has its own header like the data columns, so a row can carry an error text alongside its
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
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
}
