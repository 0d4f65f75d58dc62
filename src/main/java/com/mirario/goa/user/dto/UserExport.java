/*
 * Row bean for a spreadsheet of people. On each field, the ExcelField annotation gives its column
 * title, alignment and position. Columns run from sort 1, the name, to sort 12, the error message.
 * Only the error message column carries type = 1, and what that changes is decided by the Excel
 * utility that reads the annotation.
 */
package com.mirario.goa.user.dto;

import com.mirario.goa.common.utils.excel.annotation.ExcelField;

import java.io.Serializable;

public class UserExport implements Serializable {
    /**
     * Fixing the serial version keeps the serialization id from falling back to the default that
     * Java computes from the class shape.
     */
    private static final long serialVersionUID = -8995796634036091037L;

    /**
     * The sort value sets the column position, so adding a field between existing columns means
     * renumbering the later sort values to keep the order. Every column uses align = 2.
     */
    @ExcelField(title = "姓名", align = 2, sort = 1)
    private String name;

    @ExcelField(title = "姓名全拼", align = 2, sort = 2)
    private String fullNameSpelling;

    @ExcelField(title = "姓名简拼", align = 2, sort = 3)
    private String nameSpelling;

    /**
     * These are the certificate type, gender, nation, country and region as strings. They differ
     * from the id-named fields of UserModel, and nothing in this class converts between the two.
     */
    @ExcelField(title = "证件类型", align = 2, sort = 4)
    private String certificateType;

    @ExcelField(title = "证件号码", align = 2, sort = 5)
    private String certificateNumber;

    @ExcelField(title = "性别", align = 2, sort = 6)
    private String gender;

    @ExcelField(title = "民族", align = 2, sort = 7)
    private String nation;

    @ExcelField(title = "国家", align = 2, sort = 8)
    private String country;

    @ExcelField(title = "地区", align = 2, sort = 9)
    private String address;

    @ExcelField(title = "预留手机", align = 2, sort = 10)
    private String phoneNumber;

    /**
     * Despite the is-prefix, this is a String titled as the data source column, so it holds text
     * rather than a boolean flag.
     */
    @ExcelField(title = "数据来源", align = 2, sort = 11)
    private String isDataCenter;

    /**
     * The error message column is the last column, at sort 12. It is the only field here with type
     * = 1, and its value is set independently of the other columns.
     */
    @ExcelField(title = "错误信息", align = 2, sort = 12, type = 1)
    private String errorMsg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
