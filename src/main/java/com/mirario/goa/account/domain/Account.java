/*
 * JPA entity for an account row in TB_B_ACCOUNT. It links a User, an IdentityType, an Organization
 * and several Dictionary entries, and it keeps its own copies of personal fields plus state flags.
 * The certificate number is stored in encoded form next to a hash column. setCertificateNumberEnc
 * keeps the two columns in step, and getCertificateNumberRaw turns the stored value back into
 * readable, upper-cased text. validateCanUnFree is the one business rule here: it rejects
 * unfreezing an account that is already active and in NORMAL state.
 */
package com.mirario.goa.account.domain;

import com.mirario.goa.common.annotations.Unique;
import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;
import com.mirario.goa.user.domain.User;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * The identifier is held by ABaseDomain. Both constructors defer to it, and the String form passes
 * an existing id through.
 */
@Entity
@Table(name = "TB_B_ACCOUNT")
@org.hibernate.annotations.Table(appliesTo = "TB_B_ACCOUNT", comment = "账户")
@ApiModel(value = "Account", description = "账户")
public class Account extends ABaseDomain {

    private static final long serialVersionUID = -5025428246144190714L;

    /**
     * Many accounts may point at one User row through USER_ID, which the schema declares not null.
     */
    @JoinColumn(name = "USER_ID", columnDefinition = "varchar(64) not null comment '人员基本信息'")
    @ManyToOne(targetEntity = User.class)
    @ApiModelProperty(value = "人员基本信息")
    private User user;

    @Unique
    @Column(name = "ACCOUNT_NAME", columnDefinition = "varchar(120) not null comment '人员账号；唯一'")
    @ApiModelProperty(value = "人员账号；唯一")
    private String accountName;

    @JoinColumn(name = "IDENTITY_TYPE_ID", columnDefinition = "varchar(64) not null comment '身份类型'")
    @ManyToOne(targetEntity = IdentityType.class)
    @ApiModelProperty(value = "身份类型")
    private IdentityType identityType;

    @JoinColumn(name = "ORGANIZATION_ID", columnDefinition = "varchar(64) not null comment '所属组织机构'")
    @ManyToOne(targetEntity = Organization.class)
    @ApiModelProperty(value = "所属组织机构")
    private Organization organization;

    @Deprecated
    @Column(name = "ACTIVATION", columnDefinition = "int(1) not null default 0 comment '是否激活 [0:未激活    1：激活];默认未激活'")
    @ApiModelProperty(value = "是否激活 [ false:未激活   true:激活];默认未激活", dataType = "boolean")
    private Boolean activation = false;

    /**
     * Stored as the enum constant's name (for example "NORMAL"), so renaming an AccountState
     * constant would leave existing rows unreadable. No initializer is set, so a new instance
     * holds null until setState is called.
     */
    @Column(name = "STATE", columnDefinition = "varchar(20) not null default 'NORMAL' comment '账号状态[ NORMAL:正常   FREEZE:冻结    WRITTENOFF:注销] 默认正常状态'")
    @Enumerated(EnumType.STRING)
    @ApiModelProperty(value = "账户状态[ NORMAL:正常      FREEZE:冻结     WRITTENOFF:注销];默认正常状态")
    private AccountState state;

    @Column(name = "ACCOUNT_EXPIRY_DATE", columnDefinition = "date comment '账号有效日期[yyyy-MM-dd]'")
    @ApiModelProperty(value = "账户有效日期[yyyy-MM-dd]")
    private Date accountExpiryDate;

    /**
     * No Java initializer, so this stays null until set, even though the column default is 0.
     */
    @Column(name = "ACCOUNT_LOCKED", columnDefinition = "int(1) default 0 comment '是否锁定 [0:未锁定    1：锁定];默认0 未锁定'")
    @ApiModelProperty(value = "是否锁定 [ false:未锁定    true：锁定];默认0 未锁定", dataType = "boolean")
    private Boolean accountLocked;

    /**
     * New instances start at false from this initializer; the database default applies only when
     * the column is left out of an insert.
     */
    @Column(name = "IS_DATA_CENTER", columnDefinition = "int(1) not null default 1 comment '是否来源数据中心 [ 0：否  1：是 ]；默认是'")
    @ApiModelProperty(value = "是否来源数据中心 [ true:是  false：否];默认否", dataType = "boolean")
    private Boolean isDataCenter = false;

    @Column(name = "USER_UID", columnDefinition = "varchar(64) not null comment '唯一编号'")
    @ApiModelProperty(value = "唯一编号")
    private String userUid;

    @Column(name = "USER_NAME", columnDefinition = "varchar(255) not null comment '姓名'")
    @ApiModelProperty(value = "姓名")
    private String userName;

    /**
     * Certificate type is the only Dictionary reference declared not null. Gender, nation, country
     * and address below are nullable.
     */
    @JoinColumn(name = "CERTIFICATE_TYPE_ID", columnDefinition = "varchar(64) not null comment '证件类型；默认为身份证'")
    @ManyToOne(targetEntity = Dictionary.class)
    @ApiModelProperty(value = "证件类型；默认为身份证")
    private Dictionary certificateType;

    /**
     * Holds the encoded form once set through setCertificateNumberEnc. The plain setter stores
     * whatever it is given.
     */
    @Column(name = "CERTIFICATE_NUMBER", columnDefinition = "varchar(120) not null comment '证件号码'")
    @ApiModelProperty(value = "证件号码")
    private String certificateNumber;

    /**
     * Kept as text, not a date. The column caps it at 8 characters.
     */
    @Column(name = "BIRTHDAY", columnDefinition = "varchar(8) comment '出生日期'")
    @ApiModelProperty(value = "出生日期")
    private String birthday;

    @JoinColumn(name = "GENDER_ID", columnDefinition = "varchar(64) comment '性别'")
    @ManyToOne(targetEntity = Dictionary.class)
    @ApiModelProperty(value = "性别,引用字典类型表id")
    private Dictionary gender;

    @JoinColumn(name = "NATION_ID", columnDefinition = "varchar(64) comment '民族'")
    @ManyToOne(targetEntity = Dictionary.class)
    @ApiModelProperty(value = "民族,引用字典类型表id")
    private Dictionary nation;

    @JoinColumn(name = "COUNTRY_ID", columnDefinition = "varchar(64) comment '国家'")
    @ManyToOne(targetEntity = Dictionary.class)
    @ApiModelProperty(value = "国家,引用字典类型表id")
    private Dictionary country;

    @JoinColumn(name = "ADDRESS_ID", columnDefinition = "varchar(64) comment '地区'")
    @ManyToOne(targetEntity = Dictionary.class)
    @ApiModelProperty(value = "地区,引用字典类型表id")
    private Dictionary address;

    @Column(name = "PHONE_NUMBER", columnDefinition = "varchar(50) comment '手机号码'")
    @ApiModelProperty(value = "手机号码")
    private String phoneNumber;

    @Column(name = "EMAIL", columnDefinition = "varchar(50) comment '邮箱'")
    @ApiModelProperty(value = "邮箱")
    private String email;

    /**
     * Nullable, unlike the other identifying columns.
     */
    @Unique
    @Column(name = "EXTERNAL_ID", columnDefinition = "varchar(64) null comment '外部ID'")
    @ApiModelProperty(value = "外部ID")
    private String externalId;

    /**
     * Declared not null and written only by setCertificateNumberEnc, which derives it from the
     * decoded, upper-cased number.
     */
    @Column(name = "CERTIFICATE_NUMBER_HASH", columnDefinition = "varchar(64) not null comment '证件号码（用于查询）'")
    @ApiModelProperty(value = "证件号码（用于查询）")
    private String certificateNumberHash;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public IdentityType getIdentityType() {
        return identityType;
    }

    public void setIdentityType(IdentityType identityType) {
        this.identityType = identityType;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Boolean getActivation() {
        return activation;
    }

    public void setActivation(Boolean activation) {
        this.activation = activation;
    }

    public AccountState getState() {
        return state;
    }

    public void setState(AccountState state) {
        this.state = state;
    }

    public Date getAccountExpiryDate() {
        return accountExpiryDate;
    }

    public void setAccountExpiryDate(Date accountExpiryDate) {
        this.accountExpiryDate = accountExpiryDate;
    }

    public Boolean getAccountLocked() {
        return accountLocked;
    }

    public void setAccountLocked(Boolean accountLocked) {
        this.accountLocked = accountLocked;
    }

    public Boolean getIsDataCenter() {
        return isDataCenter;
    }

    public void setIsDataCenter(Boolean isDataCenter) {
        this.isDataCenter = isDataCenter;
    }

    public Account() {
    }

    public Account(String id) {
        super(id);
    }

    /**
     * Throws GoaValidateException only when both conditions hold. FREEZE with activation true
     * passes, and NORMAL with activation false passes.
     */
    public void validateCanUnFree() {
        // The && short-circuits, so activation is unboxed only when state is NORMAL.
        if(AccountState.NORMAL.equals(state) && activation) {
            throw new GoaValidateException("已激活的正常状态人员,不应支持解冻");
        }
    }

    public Dictionary getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(Dictionary certificateType) {
        this.certificateType = certificateType;
    }

    /**
     * Returns the stored value unchanged, i.e. the encoded form that is persisted.
     */
    public String getCertificateNumber() {
        return this.certificateNumber;
    }

    /**
     * Reverses the stored form for display or comparison. The result is upper-cased to match the
     * case setCertificateNumberEnc applies before encoding.
     */
    public String getCertificateNumberRaw() {
        // Null and empty are returned as they are, so the codec is never called with nothing to
        // decode.
        if (certificateNumber == null || certificateNumber.isEmpty()) {
            return certificateNumber;
        }
        return SafetyDataCodecUtil.instance().decode(this.certificateNumber).toUpperCase();
    }

    /**
     * Writes the field directly and leaves certificateNumberHash untouched. Use
     * setCertificateNumberEnc when the hash must follow the number.
     */
    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    /**
     * Accepts either a plain number or one already encoded, and always refreshes the hash before
     * deciding how to store the number.
     */
    public void setCertificateNumberEnc(String certificateNumber) {
        // Null or empty input is copied into both the hash and the number, so the two columns
        // clear together.
        if (certificateNumber == null || certificateNumber.isEmpty()) {
            setCertificateNumberHash(certificateNumber);
            this.certificateNumber = certificateNumber;
            return;
        }

        // The hash is taken of the decoded, upper-cased value for both kinds of input. This lets
        // lookups by hash find the same account whichever form was passed in.
        setCertificateNumberHash(SafetyDataCodecUtil.instance().hash(SafetyDataCodecUtil.instance().decode(certificateNumber).toUpperCase()));

        // A value starting with "{" and containing "}" is treated as already encoded
        if (certificateNumber.indexOf("{") == 0 && certificateNumber.indexOf("}") > 0) {
            // For example, "{k}abc" has "{" at index 0 and "}" at index 2, so it is stored as
            // given. "ab{c}" has "{" at index 2, so it falls through to encoding.
            this.certificateNumber = certificateNumber;
            return;
        } else {
            // Plain input is upper-cased before encoding and tagged with the field name
            // "certificateNumber". So "ab12" is encoded as "AB12", and getCertificateNumberRaw
            // later yields "AB12".
            this.certificateNumber = SafetyDataCodecUtil.instance().encode(certificateNumber.toUpperCase(), "certificateNumber");
        }
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Dictionary getGender() {
        return gender;
    }

    public void setGender(Dictionary gender) {
        this.gender = gender;
    }

    public Dictionary getNation() {
        return nation;
    }

    public void setNation(Dictionary nation) {
        this.nation = nation;
    }

    public Dictionary getCountry() {
        return country;
    }

    public void setCountry(Dictionary country) {
        this.country = country;
    }

    public Dictionary getAddress() {
        return address;
    }

    public void setAddress(Dictionary address) {
        this.address = address;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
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

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getCertificateNumberHash() {
        return certificateNumberHash;
    }

    /**
     * Plain assignment with no derivation. setCertificateNumberEnc is what computes the value
     * placed here.
     */
    public void setCertificateNumberHash(String certificateNumberHash) {
        this.certificateNumberHash = certificateNumberHash;
    }

}
