/*
 * Serializable bean for a person's basic information. It holds identity, certificate,
 * dictionary-referenced attributes, contact details, a default account name, two security
 * question-and-answer pairs, and the activation and completion flags. Swagger annotations document
 * the fields; passwordState and passwordStatus are marked hidden from the docs. Every field starts
 * null, including the Boolean flags, so an unset flag reads as null rather than false.
 */
package com.mirario.goa.user.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 人员基础信息Model对象
 *
 */
@ApiModel(value = "UserModel", description = "人员基础信息Model对象")
public class UserModel implements Serializable {
    /**
     * Fixing the serial version keeps the serialization id from falling back to the default that
     * Java computes from the class shape.
     */
    private static final long serialVersionUID = -5180989283280426560L;

    @ApiModelProperty(value = "唯一编号", dataType = "string")
    private String uid;

    /**
     * The field is named passWord, so its accessors are getPassWord and setPassWord, and property
     * names derived from them use that casing.
     */
    @ApiModelProperty(value = "账号密码", dataType = "string")
    private String passWord;

    @ApiModelProperty(value = "姓名", dataType = "string")
    private String name;

    /**
     * Both spelling fields are described as generated from name, but this class does not derive
     * them. setName leaves them untouched, so they must be set separately or they stay null.
     */
    @ApiModelProperty(value = "姓名全拼,根据姓名生成", dataType = "string")
    private String fullNameSpelling;

    @ApiModelProperty(value = "姓名简拼,根据姓名生成", dataType = "string")
    private String nameSpelling;

    /**
     * Described as defaulting to an ID card, yet no value is assigned here, so a new instance
     * holds null.
     */
    @ApiModelProperty(value = "证件类型；默认为身份证", dataType = "string")
    private String certificateTypeId;

    @ApiModelProperty(value = "证件号码", dataType = "string")
    private String certificateNumber;

    /**
     * Gender, nation, country and address hold dictionary id strings, not display text. Turning
     * them into readable values happens outside this bean.
     */
    @ApiModelProperty(value = "性别,引用字典类型表id", dataType = "string")
    private String genderId;

    @ApiModelProperty(value = "民族,引用字典类型表id", dataType = "string")
    private String nationId;

    @ApiModelProperty(value = "国家,引用字典类型表id", dataType = "string")
    private String countryId;

    @ApiModelProperty(value = "地区,引用字典类型表id", dataType = "string")
    private String addressId;

    @ApiModelProperty(value = "手机号码", dataType = "string")
    private String phoneNumber;

    @ApiModelProperty(value = "邮箱", dataType = "string")
    private String email;

    @ApiModelProperty(value = "个人照片地址", dataType = "string")
    private String imageUrl;

    /**
     * Described as unique, but nothing in this bean checks that. Duplicates can only be caught by
     * the code that stores or validates users.
     */
    @ApiModelProperty(value = "默认帐号；唯一", dataType = "string")
    private String defaultAccountName;

    @ApiModelProperty(value = "安全问题1", dataType = "string")
    private String question1;

    @ApiModelProperty(value = "安全问题1答案", dataType = "string")
    private String question1Answer;

    @ApiModelProperty(value = "安全问题2", dataType = "string")
    private String question2;

    @ApiModelProperty(value = "安全问题2答案", dataType = "string")
    private String question2Answer;

    /**
     * activation and completed are Boolean objects with no initializer. The described default of
     * false is not applied here, so a new instance yields null from their getters.
     */
    @ApiModelProperty(value = "是否激活 [ false:未激活   true:激活];默认未激活", dataType = "boolean")
    private Boolean activation;

    @ApiModelProperty(value = "是否完善 [ false:未完善   true:完善];默认未完善", dataType = "boolean")
    private Boolean completed;


    /**
     * Hidden from the generated API docs only. passwordState and passwordStatus are still ordinary
     * bean properties that any serializer going through getters and setters can read and write.
     * They are separate fields, so setting one leaves the other unchanged.
     */
    @ApiModelProperty(hidden = true)
    private Integer passwordState;

    @ApiModelProperty(hidden = true)
    private Integer passwordStatus;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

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

    public String getCertificateTypeId() {
        return certificateTypeId;
    }

    public void setCertificateTypeId(String certificateTypeId) {
        this.certificateTypeId = certificateTypeId;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public String getGenderId() {
        return genderId;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    public String getNationId() {
        return nationId;
    }

    public void setNationId(String nationId) {
        this.nationId = nationId;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDefaultAccountName() {
        return defaultAccountName;
    }

    public void setDefaultAccountName(String defaultAccountName) {
        this.defaultAccountName = defaultAccountName;
    }

    /**
     * Returns the stored Boolean as is, which may be null. Boolean.TRUE.equals(getActivation())
     * tests it without risking a NullPointerException from unboxing, and the same applies to
     * getCompleted.
     */
    public Boolean getActivation() {
        return activation;
    }

    public void setActivation(Boolean activation) {
        this.activation = activation;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    /**
     * Both password properties are Integers and may be null. Their numeric meanings are not
     * defined in this class, so any values must come from the code that sets them.
     */
    public Integer getPasswordState() {
        return passwordState;
    }

    public void setPasswordState(Integer passwordState) {
        this.passwordState = passwordState;
    }

    public Integer getPasswordStatus() {
        return passwordStatus;
    }

    public void setPasswordStatus(Integer passwordStatus) {
        this.passwordStatus = passwordStatus;
    }

    /**
     * The question accessors come after the password ones, but their order has no effect. Each
     * getter simply returns the field set by its matching setter.
     */
    public String getQuestion1() {
        return question1;
    }

    public void setQuestion1(String question1) {
        this.question1 = question1;
    }

    public String getQuestion1Answer() {
        return question1Answer;
    }

    public void setQuestion1Answer(String question1Answer) {
        this.question1Answer = question1Answer;
    }

    public String getQuestion2() {
        return question2;
    }

    public void setQuestion2(String question2) {
        this.question2 = question2;
    }

    public String getQuestion2Answer() {
        return question2Answer;
    }

    public void setQuestion2Answer(String question2Answer) {
        this.question2Answer = question2Answer;
    }
}
