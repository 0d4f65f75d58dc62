package com.mirario.goa.user.domain;

import com.mirario.goa.common.annotations.Unique;
import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * <p>Title: User</p>
 * <p>Description: 人员基础信息</p>
 */
@Entity
@Table(name = "TB_B_USER")
@org.hibernate.annotations.Table(appliesTo = "TB_B_USER", comment = "人员基础信息")
@ApiModel(value = "User", description = "人员基础信息")
public class User extends ABaseDomain {

    private static final long serialVersionUID = -5025428246144190714L;

    /**
     * 唯一编号
     *
     * */
    @Unique
    @Column(name = "UID_", columnDefinition = "varchar(64) not null comment '唯一编号'")
    @ApiModelProperty(value = "唯一编号")
    private String uid;

    /**
     * 密码
     *
     * */
    @Column(name = "PASSWORD", columnDefinition = "varchar(255) not null comment '账号密码'")
    @ApiModelProperty(value = "账号密码")
    private String passWord;

    /**
     * LDAP同步账号密码
     *
     * */
    @Column(name = "LDAP_USER_PASSWORD", columnDefinition = "varchar(255) comment '账号密码（LDAP同步用）'")
    @ApiModelProperty(value = "账号密码（LDAP同步用）")
    private String ldapUserPassword;

    /**
     * 密码过期状态
     * * */
    @Column(name = "PASSWORD_STATE")
    @ApiModelProperty(value = "密码过期状态（0 正常 未过期，-1 已过期，>0 n天后即将过期）")
    private Integer passwordState;

    /**
     * 密码状态
     */
    @Column(name = "PASSWORD_STATUS")
    @ApiModelProperty(value = "密码状态（0 正常，10001 弱密码库，10002 不符合密码策略，10003 密码强度低，10010 n天后即将过期，10011 已过期）;默认0")
    private Integer passwordStatus;

    /**
     * 姓名
     *
     * */
    @Column(name = "NAME", columnDefinition = "varchar(255) not null comment '姓名'")
    @ApiModelProperty(value = "姓名")
    private String name;

    /**
     * 姓名全拼
     *
     * */
    @Column(name = "FULL_NAME_SPELLING", columnDefinition = "varchar(255) comment '姓名全拼'")
    @ApiModelProperty(value = "姓名全拼,根据姓名生成")
    private String fullNameSpelling;

    /**
     * 姓名简拼
     *
     * */
    @Column(name = "NAME_SPELLING", columnDefinition = "varchar(120) comment '姓名简拼'")
    @ApiModelProperty(value = "姓名简拼,根据姓名生成")
    private String nameSpelling;

    /**
     * 证件类型
     *
     * */
    @JoinColumn(name = "CERTIFICATE_TYPE_ID", columnDefinition = "varchar(64) not null comment '证件类型；默认为身份证'")
    @ManyToOne(targetEntity = Dictionary.class)
    @ApiModelProperty(value = "证件类型；默认为身份证")
    private Dictionary certificateType;

    /**
     * 证件号码
     *
     * */
    @Unique
    @Column(name = "CERTIFICATE_NUMBER", columnDefinition = "varchar(120) not null comment '证件号码'")
    @ApiModelProperty(value = "证件号码")
    private String certificateNumber;

    /**
     * 出生日期
     *
     * */
    @Column(name = "BIRTHDAY", columnDefinition = "varchar(8) comment '出生日期'")
    @ApiModelProperty(value = "出生日期")
    private String birthday;

    /**
     * 性别
     *
     * */
    @JoinColumn(name = "GENDER_ID", columnDefinition = "varchar(64) comment '性别'")
    @ManyToOne(targetEntity = Dictionary.class)
    @ApiModelProperty(value = "性别,引用字典类型表id")
    private Dictionary gender;

    /**
     * 民族
     *
     * */
    @JoinColumn(name = "NATION_ID", columnDefinition = "varchar(64) comment '民族'")
    @ManyToOne(targetEntity = Dictionary.class)
    @ApiModelProperty(value = "民族,引用字典类型表id")
    private Dictionary nation;

    /**
     * 国家
     *
     * */
    @JoinColumn(name = "COUNTRY_ID", columnDefinition = "varchar(64) comment '国家'")
    @ManyToOne(targetEntity = Dictionary.class)
    @ApiModelProperty(value = "国家,引用字典类型表id")
    private Dictionary country;

    /**
     * 地区
     *
     * */
    @JoinColumn(name = "ADDRESS_ID", columnDefinition = "varchar(64) comment '地区'")
    @ManyToOne(targetEntity = Dictionary.class)
    @ApiModelProperty(value = "地区,引用字典类型表id")
    private Dictionary address;

    /**
     * 手机号码
     *
     * */
    @Column(name = "PHONE_NUMBER", columnDefinition = "varchar(50) comment '手机号码'")
    @ApiModelProperty(value = "手机号码")
    private String phoneNumber;

    /**
     * 邮箱
     *
     * */
    @Column(name = "EMAIL", columnDefinition = "varchar(50) comment '邮箱'")
    @ApiModelProperty(value = "邮箱")
    private String email;

    /**
     * 个人照片地址
     *
     * */
    @Column(name = "IMAGE_URL", columnDefinition = "varchar(255)  comment '个人照片地址'")
    @ApiModelProperty(value = "个人照片地址")
    private String imageUrl;

    /**
     * 默认账号；唯一
     *
     * */
    @Unique
    @Column(name = "DEFAULT_ACCOUNT_NAME", columnDefinition = "varchar(120) null comment '默认账号；唯一'")
    @ApiModelProperty(value = "默认账号；唯一")
    private String defaultAccountName;

    /**
     * 是否激活
     * */
    @Column(name = "ACTIVATION", columnDefinition = "int(1) not null default 0 comment '是否激活 [0:未激活    1：激活];默认未激活'")
    @ApiModelProperty(value = "是否激活 [ false:未激活   true:激活];默认未激活", dataType = "boolean")
    private Boolean activation = false;

    /**
     * 是否完善
     */
    @Column(name = "COMPLETED", columnDefinition = "int(1) not null default 0 comment '是否完善 [0:未完善    1：完善];默认未完善'")
    @ApiModelProperty(value = "是否完善 [ false:未完善   true:完善];默认未完善", dataType = "boolean")
    private Boolean completed = false;

    /**
     * 外部ID
     * */
    @Unique
    @Column(name = "EXTERNAL_ID", columnDefinition = "varchar(64) null comment '外部ID'")
    @ApiModelProperty(value = "外部ID")
    private String externalId;

    /**
     * 是否来源数据中心  0：否   1：是
     * */
    @Column(name = "IS_DATA_CENTER", columnDefinition = "int(1) DEFAULT '0' COMMENT '是否来源数据中心 [ 0：否  1：是 ]；默认否'")
    @ApiModelProperty(value = "是否来源数据中心 [ 0：否  1：是 ]；默认否", dataType = "boolean", hidden = true)
    private Boolean isDataCenter;

    /**
	 * 证件号码Hash值（用于查询）
	 * */
    @Unique
	@Column(name = "CERTIFICATE_NUMBER_HASH", columnDefinition = "varchar(64) not null comment '证件号码（用于查询）'")
    @ApiModelProperty(value = "证件号码（用于查询）")
    private String certificateNumberHash;

    /**
     * <p>Title: uid</p>
     * <p>Description: 唯一编号</p>
     *
     * @return the uid
     */
    public String getUid() {
        // The uid field is marked @Unique and its column is varchar(64) not null, so every
        // persisted user needs a distinct, non-null value of at most 64 characters.
        return uid;
    }

    /**
     * <p>Title: uid</p>
     * <p>Description: 唯一编号</p>
     *
     * @param uid the uid to set
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * <p>Title: passWord</p>
     * <p>Description: 账号密码</p>
     *
     * @return the passWord
     */
    public String getPassWord() {
        return passWord;
    }

    /**
     * <p>Title: passWord</p>
     * <p>Description: 账号密码</p>
     *
     * @param passWord the passWord to set
     */
    public void setPassWord(String passWord) {
        // This stores the value exactly as given and does no hashing or encoding of its own, so
        // callers must pass the value in the form they want persisted.
        this.passWord = passWord;
    }

    /**
     * <p>Title: ldapUserPassword</p>
     * <p>Description: LDAP同步账号密码</p>
     *
     * @return the ldapUserPassword
     */
    public String getLdapUserPassword() {
        return ldapUserPassword;
    }

    /**
     * <p>Title: ldapUserPassword</p>
     * <p>Description: LDAP同步账号密码</p>
     *
     * @param ldapUserPassword the ldapUserPassword to set
     */
    public void setLdapUserPassword(String ldapUserPassword) {
        this.ldapUserPassword = ldapUserPassword;
    }

    /**
     * <p>Title: passwordState</p>
     * <p>Description: 密码过期状态</p>
     *
     * @return the passwordState
     */
    public Integer getPasswordState() {
        return passwordState;
    }

    /**
     * <p>Title: passwordState</p>
     * <p>Description: 密码过期状态（0 正常 未过期，-1 已过期，>0 n天后即将过期）</p>
     *
     * @param passwordState the passwordState to set
     */
    public void setPasswordState(Integer passwordState) {
        // This takes the day-count form: 0 means not expired, -1 means expired, and a positive n
        // means expiry in n days. It is separate from passwordStatus, which uses 1000x codes for
        // the same situations.
        this.passwordState = passwordState;
    }

    /**
     * <p>Title: passwordStatus</p>
     * <p>Description: 密码状态（0 正常，10001 弱密码库，10002 不符合密码策略，10003 密码强度低，10010 n天后即将过期，10011 已过期）;默认0</p>
     *
     * @return the passwordStatus
     */
    public Integer getPasswordStatus() {
        return passwordStatus;
    }

    /**
     * <p>Title: passwordStatus</p>
     * <p>Description: 密码状态（0 正常，10001 弱密码库，10002 不符合密码策略，10003 密码强度低，10010 n天后即将过期，10011 已过期）;默认0</p>
     *
     * @param passwordStatus the passwordStatus to set
     */
    public void setPasswordStatus(Integer passwordStatus) {
        // This takes code values such as 10010 (expiring in n days) or 10011 (expired), not the
        // day counts used by passwordState. Writing a passwordState value here would be read as a
        // different code.
        this.passwordStatus = passwordStatus;
    }

    /**
     * <p>Title: name</p>
     * <p>Description: 姓名</p>
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * <p>Title: name</p>
     * <p>Description: 姓名</p>
     *
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * <p>Title: fullNameSpelling</p>
     * <p>Description: 姓名全拼</p>
     *
     * @return the fullNameSpelling
     */
    public String getFullNameSpelling() {
        return fullNameSpelling;
    }

    /**
     * <p>Title: fullNameSpelling</p>
     * <p>Description: 姓名全拼</p>
     *
     * @param fullNameSpelling the fullNameSpelling to set
     */
    public void setFullNameSpelling(String fullNameSpelling) {
        // The spelling fields are described as generated from name, but nothing here derives them.
        // A caller that changes name must refresh both spellings itself.
        this.fullNameSpelling = fullNameSpelling;
    }

    /**
     * <p>Title: nameSpelling</p>
     * <p>Description: 姓名简拼</p>
     *
     * @return the nameSpelling
     */
    public String getNameSpelling() {
        return nameSpelling;
    }

    /**
     * <p>Title: nameSpelling</p>
     * <p>Description: 姓名简拼</p>
     *
     * @param nameSpelling the nameSpelling to set
     */
    public void setNameSpelling(String nameSpelling) {
        this.nameSpelling = nameSpelling;
    }

    /**
     * <p>Title: certificateType</p>
     * <p>Description: 证件类型；默认为身份证</p>
     *
     * @return the certificateType
     */
    public Dictionary getCertificateType() {
        return certificateType;
    }

    /**
     * <p>Title: certificateType</p>
     * <p>Description: 证件类型；默认为身份证</p>
     *
     * @param certificateType the certificateType to set
     */
    public void setCertificateType(Dictionary certificateType) {
        this.certificateType = certificateType;
    }

    /**
     * <p>Title: certificateNumber</p>
     * <p>Description: 证件号码</p>
     *
     * @return the certificateNumber
     */
    public String getCertificateNumber() {
        return certificateNumber;
    }

    /**
     * <p>Title: certificateNumber</p>
     * <p>Description: 证件号码</p>
     *
     * @param certificateNumber the certificateNumber to set
     */
    public void setCertificateNumber(String certificateNumber) {
        // This stores the value as-is and leaves certificateNumberHash untouched. Lookups by hash
        // then go stale unless setCertificateNumberHash is also called; setCertificateNumberEnc
        // keeps the two in step.
        this.certificateNumber = certificateNumber;
    }

    /**
     * 证件号码（解密）
     */
    public String getCertificateNumberRaw() {
        // A null or empty value is returned unchanged, without calling the codec.
        String certificateNumberRaw = certificateNumber;
        if (certificateNumberRaw != null && !certificateNumberRaw.isEmpty()) {
            // The decoded value is upper-cased, so a number ending in a lower-case x comes back
            // ending in X. This matches the upper-casing applied in setCertificateNumberEnc.
            certificateNumberRaw = SafetyDataCodecUtil.instance().decode(certificateNumberRaw).toUpperCase();
        }
        return certificateNumberRaw;
    }

    /**
     * 设置证件号码（已加密形如 {...} 的原样保存，否则加密后保存），并同步其Hash值
     */
    public void setCertificateNumberEnc(String certificateNumber) {
        // A null or empty input skips the codec entirely. It is written unchanged to both the
        // number and its hash.
        if (certificateNumber != null && !certificateNumber.isEmpty()) {
            // The hash is always taken from the decoded, upper-cased value. This lets an
            // already-encrypted input and its plain form yield the same hash, provided decode
            // returns plain input as it is. The hash must be computed before the field is
            // overwritten.
            this.setCertificateNumberHash(SafetyDataCodecUtil.instance().hash(SafetyDataCodecUtil.instance().decode(certificateNumber).toUpperCase()));

            // The "already encrypted" test needs '{' as the very first character and a '}'
            // somewhere after it. For example, "{abc}" is kept as given, while "abc{}" is encoded
            // because its '{' sits at index 3.
            if (certificateNumber.indexOf("{") == 0 && certificateNumber.indexOf("}") > 0) {
                this.certificateNumber = certificateNumber;
            }else{
                // Plain input is upper-cased before encoding, so "11010119900101123x" and
                // "11010119900101123X" produce the same stored value. The second argument is the
                // field label passed to the codec.
                this.certificateNumber = SafetyDataCodecUtil.instance().encode(certificateNumber.toUpperCase(), "certificateNumber");
            }
        }else{
            this.setCertificateNumberHash(certificateNumber);
            this.certificateNumber = certificateNumber;
        }
    }

    /**
     * <p>Title: birthday</p>
     * <p>Description: 出生日期</p>
     *
     * @return the birthday
     */
    public String getBirthday() {
        // The column is varchar(8), so the birthday is held as an 8-character string rather than a
        // date type.
        return birthday;
    }

    /**
     * <p>Title: birthday</p>
     * <p>Description: 出生日期</p>
     *
     * @param birthday the birthday to set
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * <p>Title: gender</p>
     * <p>Description: 性别</p>
     *
     * @return the gender
     */
    public Dictionary getGender() {
        return gender;
    }

    /**
     * <p>Title: gender</p>
     * <p>Description: 性别</p>
     *
     * @param gender the gender to set
     */
    public void setGender(Dictionary gender) {
        this.gender = gender;
    }

    /**
     * <p>Title: nation</p>
     * <p>Description: 民族</p>
     *
     * @return the nation
     */
    public Dictionary getNation() {
        return nation;
    }

    /**
     * <p>Title: nation</p>
     * <p>Description: 民族</p>
     *
     * @param nation the nation to set
     */
    public void setNation(Dictionary nation) {
        this.nation = nation;
    }

    /**
     * <p>Title: country</p>
     * <p>Description: 国家</p>
     *
     * @return the country
     */
    public Dictionary getCountry() {
        return country;
    }

    /**
     * <p>Title: country</p>
     * <p>Description: 国家</p>
     *
     * @param country the country to set
     */
    public void setCountry(Dictionary country) {
        this.country = country;
    }

    /**
     * <p>Title: address</p>
     * <p>Description: 地区</p>
     *
     * @return the address
     */
    public Dictionary getAddress() {
        return address;
    }

    /**
     * <p>Title: address</p>
     * <p>Description: 地区</p>
     *
     * @param address the address to set
     */
    public void setAddress(Dictionary address) {
        this.address = address;
    }

    /**
     * <p>Title: phoneNumber</p>
     * <p>Description: 手机号码</p>
     *
     * @return the phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * <p>Title: phoneNumber</p>
     * <p>Description: 手机号码</p>
     *
     * @param phoneNumber the phoneNumber to set
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * <p>Title: email</p>
     * <p>Description: 邮箱</p>
     *
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * <p>Title: email</p>
     * <p>Description: 邮箱</p>
     *
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * <p>Title: imageUrl</p>
     * <p>Description: 照片地址</p>
     *
     * @return the imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * <p>Title: imageUrl</p>
     * <p>Description: 照片地址</p>
     *
     * @param imageUrl the imageUrl to set
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * <p>Title: defaultAccountName</p>
     * <p>Description: 默认账号；唯一</p>
     *
     * @return the defaultAccountName
     */
    public String getDefaultAccountName() {
        return defaultAccountName;
    }

    /**
     * <p>Title: defaultAccountName</p>
     * <p>Description: 默认账号；唯一</p>
     *
     * @param defaultAccountName the defaultAccountName to set
     */
    public void setDefaultAccountName(String defaultAccountName) {
        // This field is marked @Unique, while its column allows null. A non-null value must
        // therefore differ from every other user's.
        this.defaultAccountName = defaultAccountName;
    }

    /**
     * <p>Title: activation</p>
     * <p>Description: 是否激活 [0：否  1：是]；默认否</p>
     *
     * @return the activation
     */
    public Boolean getActivation() {
        return activation;
    }

    /**
     * <p>Title: activation</p>
     * <p>Description: 是否激活 [0：否  1：是]；默认否</p>
     *
     * @param activation the activation to set
     */
    public void setActivation(Boolean activation) {
        // Java true and false map to the int(1) column values 1 and 0. The column defaults to 0,
        // meaning not activated.
        this.activation = activation;
    }

    /**
     * <p>Title: completed</p>
     * <p>Description: 是否完善 [0：否  1：是]；默认否</p>
     *
     * @return the completed
     */
    public Boolean getCompleted() {
        return completed;
    }

    /**
     * <p>Title: completed</p>
     * <p>Description: 是否完善 [0：否  1：是]；默认否</p>
     *
     * @param completed the completed to set
     */
    public void setCompleted(Boolean completed) {
        // Like activation, this maps to an int(1) column with 1 for true and 0 for false, and the
        // column defaults to 0.
        this.completed = completed;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        // This field is marked @Unique and its column allows null, so two users may not share the
        // same non-null external id.
        this.externalId = externalId;
    }

    /**
     * The no-argument constructor is needed for JPA to instantiate the entity when loading rows.
     */
    public User() {
        super();
    }

    /**
     * The id is passed on to ABaseDomain, which is useful when referring to an existing user by
     * id.
     */
    public User(String id) {
        super(id);
    }

    /**
     * @return the isDataCenter
     */
    public Boolean getIsDataCenter() {
        return isDataCenter;
    }

    /**
     * @param isDataCenter the isDataCenter to set
     */
    public void setIsDataCenter(Boolean isDataCenter) {
        // The column has DEFAULT '0', and the property is hidden from the API model, so clients
        // cannot see or set it through the documented schema.
        this.isDataCenter = isDataCenter;
    }

	public String getCertificateNumberHash() {
		return certificateNumberHash;
	}

	/**
	 * This is set directly only by callers that already hold the hash. Otherwise
	 * setCertificateNumberEnc derives it from the decoded, upper-cased certificate number.
	 */
	public void setCertificateNumberHash(String certificateNumberHash) {
		this.certificateNumberHash = certificateNumberHash;
	}
}
