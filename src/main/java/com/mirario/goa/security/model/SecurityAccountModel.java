/*
 * A flat, serializable snapshot of an account together with its user's personal data, safety
 * contact data and account-level attributes. convertFromAccount builds it from the domain objects.
 * Identity type, organization and the dictionary-valued fields are held as objects but exposed
 * through derived id, code and name getters; for identity type and organization, an explicitly set
 * string takes precedence over the object. The NULL instance, recognised by isNull, stands for an
 * absent account. The certificate number is decoded with SafetyDataCodecUtil and upper-cased in
 * both its setter and its getter.
 */
package com.mirario.goa.security.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;
import com.mirario.goa.user.domain.Safety;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SecurityAccountModel implements Serializable {
    /**
     * Sentinel for an absent account, built once in the static block with id, userId and
     * accountName set to "__null__" and every other field left null. It is a single static mutable
     * instance, so any setter call on it is seen by every holder.
     */
    public static final SecurityAccountModel NULL = new SecurityAccountModel();
    static {
        NULL.id = "__null__";
        NULL.userId = "__null__";
        NULL.accountName = "__null__";
    }

    private static final long serialVersionUID = -6757337953112253214L;

    /**
     * Not filled by convertFromAccount; only setWarning sets it.
     */
    private String warning;

    private Boolean deleted;
    private Boolean completed;
    private Boolean activation;
    private AccountState state;
    private Date accountExpiryDate;
    private Boolean accountLocked;

    private String id;
    private String accountName;
    private String password;
    private Integer passwordState;
    private Integer passwordStatus;
    private IdentityType identityType;
    private Organization organization;

    private String userId;
    private String uid;
    private String name;
    private String fullNameSpelling;
    private String nameSpelling;
    private Dictionary certificateType;
    private String certificateNumber;
    private String birthday;
    private Dictionary gender;
    private Dictionary nation;
    private Dictionary country;
    private Dictionary address;
    private String phoneNumber;
    private String email;
    private String imageUrl;
    private String defaultAccountName;

    //安全手机
    private String securePhone;
    //安全邮箱
    private String secureEmail;
    //动态口令密钥
    private String otpSecret;

    /**
     * Explicit overrides for the identity type. When they are null or empty, the getters fall back
     * to the identityType object.
     */
    private String identityTypeId;
    private String identityTypeCode;
    private String identityTypeName;

    private String organizationId; //account organization
    private String organizationCode; //account organization
    private String organizationName; //account organization

    /**
     * Not filled by convertFromAccount, so it stays null until setGroupIds is called.
     */
    private Set<String> groupIds;

    // account level attributes
    private Map<String, Object> attributes;

    /**
     * Leaves every field null. Both the NULL sentinel and convertFromAccount start from this
     * constructor.
     */
    public SecurityAccountModel() {
        // NOP
    }
    
    /**
     * Copies the account-level fields, then the linked user's fields, then the safety contact
     * data, then the attribute map, and returns null for a null account. account.getUser() is
     * called without a check, so an account with no user throws NullPointerException. The
     * attribute map is stored by reference rather than copied.
     */
    public static SecurityAccountModel convertFromAccount(Account account, Map<String, Object> accountAttributes, Safety safety) {

        if (account == null) {
            return null;
        }

        SecurityAccountModel userInfoModel = new SecurityAccountModel();
        userInfoModel.setDeleted(account.isDeleted());
        userInfoModel.setId(account.getId());
        userInfoModel.setAccountName(account.getAccountName());
        userInfoModel.setIdentityType(account.getIdentityType());
        userInfoModel.setOrganization(account.getOrganization());
        userInfoModel.setActivation(account.getActivation());
        userInfoModel.setState(account.getState());
        userInfoModel.setAccountExpiryDate(account.getAccountExpiryDate());
        userInfoModel.setAccountLocked(account.getAccountLocked());

        userInfoModel.setUserId(account.getUser().getId());
        userInfoModel.setUid(account.getUser().getUid());
        userInfoModel.setPassword(account.getUser().getPassWord());
        userInfoModel.setPasswordState(account.getUser().getPasswordState());
        userInfoModel.setPasswordStatus(account.getUser().getPasswordStatus());
        userInfoModel.setName(account.getUser().getName());
        userInfoModel.setFullNameSpelling(account.getUser().getFullNameSpelling());
        userInfoModel.setNameSpelling(account.getUser().getNameSpelling());
        userInfoModel.setCertificateType(account.getUser().getCertificateType());
        // The raw certificate number goes through setCertificateNumber, which decodes it with
        // SafetyDataCodecUtil and upper-cases it. A null raw value leaves the field null.
        userInfoModel.setCertificateNumber(account.getUser().getCertificateNumberRaw());
        userInfoModel.setBirthday(account.getUser().getBirthday());
        userInfoModel.setGender(account.getUser().getGender());
        userInfoModel.setNation(account.getUser().getNation());
        userInfoModel.setCountry(account.getUser().getCountry());
        userInfoModel.setAddress(account.getUser().getAddress());
        userInfoModel.setPhoneNumber(account.getUser().getPhoneNumber());
        userInfoModel.setEmail(account.getUser().getEmail());
        // With no Safety record, securePhone, secureEmail and otpSecret stay null rather than
        // causing a failure.
        if (safety != null) {
            userInfoModel.setSecurePhone(safety.getSecurePhoneRaw());
            userInfoModel.setSecureEmail(safety.getSecureEmailRaw());
            userInfoModel.setOtpSecret(safety.getOtpSecret());
        }
        userInfoModel.setImageUrl(account.getUser().getImageUrl());
        userInfoModel.setActivation(account.getActivation());
        userInfoModel.setCompleted(account.getUser().getCompleted());
        userInfoModel.setDefaultAccountName(account.getUser().getDefaultAccountName());

        userInfoModel.setAttributes(accountAttributes);

        return userInfoModel;
    }
    
    /**
     * Returns null when the field is unset. Otherwise it passes the stored value, which the setter
     * has already decoded and upper-cased, through SafetyDataCodecUtil.decode and upper-cases the
     * result with the default locale.
     */
    public String getCertificateNumber() {
        if (certificateNumber == null) {
            return null;
        }
        return SafetyDataCodecUtil.instance().decode(certificateNumber).toUpperCase();
    }
    
    /**
     * A null argument is ignored and keeps the current value, so this setter cannot clear the
     * field. Non-null input is decoded and upper-cased before it is stored; for example, a decoded
     * value of x12 is stored as X12.
     */
    public void setCertificateNumber(String certificateNumber) {
        if (certificateNumber == null) {
            return;
        }
        this.certificateNumber = SafetyDataCodecUtil.instance().decode(certificateNumber).toUpperCase();
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    @JsonIgnore
    public boolean isNull() {
        return "__null__".equals(id);
    }

    /**
     * Returns the explicitly set id when it is neither null nor empty, otherwise the identity
     * type's id, otherwise null. For example, an identityTypeId of "" with an identity type whose
     * id is T1 gives T1. The code and name getters below follow the same order.
     */
    public String getIdentityTypeId() {
        if (StringUtils.isNotEmpty(identityTypeId)) {
            return identityTypeId;
        }
        if (identityType != null) {
            return identityType.getId();
        }
        return null;
    }

    public String getIdentityTypeCode() {
        if (StringUtils.isNotEmpty(identityTypeCode)) {
            return identityTypeCode;
        }
        if (identityType != null) {
            return identityType.getCode();
        }
        return null;
    }

    public String getIdentityTypeName() {
        if (StringUtils.isNotEmpty(identityTypeName)) {
            return identityTypeName;
        }
        if (identityType != null) {
            return identityType.getName();
        }
        return null;
    }

    /**
     * Uses the same precedence as the identity type getters: a non-empty organizationId wins over
     * organization.getId(). Null comes back only when both are missing, and the code and name
     * getters below work the same way.
     */
    public String getOrganizationId() {
        if (StringUtils.isNotEmpty(organizationId)) {
            return organizationId;
        }
        if (organization != null) {
            return organization.getId();
        }
        return null;
    }

    public String getOrganizationCode() {
        if (StringUtils.isNotEmpty(organizationCode)) {
            return organizationCode;
        }
        if (organization != null) {
            return organization.getCode();
        }
        return null;
    }

    public String getOrganizationName() {
        if (StringUtils.isNotEmpty(organizationName)) {
            return organizationName;
        }
        if (organization != null) {
            return organization.getName();
        }
        return null;
    }

    /**
     * Unlike the identity and organization getters, the dictionary getters return an empty string
     * rather than null when the dictionary is unset. When a dictionary is present, they return
     * whatever it holds, which may itself be null. Nation, country and address below follow the
     * same rule.
     */
    public String getGenderId() {
        if (gender == null) {
            return "";
        }
        return gender.getId();
    }

    public String getGenderCode() {
        if (gender == null) {
            return "";
        }
        return gender.getCode();
    }

    public String getGenderName() {
        if (gender == null) {
            return "";
        }
        return gender.getName();
    }

    public String getNationId() {
        if (nation == null) {
            return "";
        }
        return nation.getId();
    }

    public String getNationCode() {
        if (nation == null) {
            return "";
        }
        return nation.getCode();
    }

    public String getNationName() {
        if (nation == null) {
            return "";
        }
        return nation.getName();
    }

    public String getCountryId() {
        if (country == null) {
            return "";
        }
        return country.getId();
    }

    public String getCountryCode() {
        if (country == null) {
            return "";
        }
        return country.getCode();
    }

    public String getCountryName() {
        if (country == null) {
            return "";
        }
        return country.getName();
    }

    /**
     * The address is held as a Dictionary, so these return its id, code and name, not free address
     * text.
     */
    public String getAddressId() {
        if (address == null) {
            return "";
        }
        return address.getId();
    }

    public String getAddressCode() {
        if (address == null) {
            return "";
        }
        return address.getCode();
    }

    public String getAddressName() {
        if (address == null) {
            return "";
        }
        return address.getName();
    }

    /**
     * Reads most fields through their getters. As a result, the certificate number appears in the
     * getter's decoded, upper-cased form, and the identity type and organization id, code and name
     * appear in their derived form. The object-valued fields are printed through their own
     * toString.
     */
    public String toString() {
        return "SecurityAccountModel(warning=" + this.getWarning() + ", deleted=" + this.getDeleted() + ", completed=" + this.getCompleted() + ", activation=" + this.getActivation() + ", state=" + this.getState() + ", accountExpiryDate=" + this.getAccountExpiryDate() + ", accountLocked=" + this.getAccountLocked() + ", id=" + this.getId() + ", accountName=" + this.getAccountName() + ", password=" + this.getPassword() + ", passwordState=" + this.getPasswordState() + ", passwordStatus=" + this.getPasswordStatus() + ", identityType=" + this.identityType + ", organization=" + this.organization + ", userId=" + this.getUserId() + ", uid=" + this.getUid() + ", name=" + this.getName() + ", fullNameSpelling=" + this.getFullNameSpelling() + ", nameSpelling=" + this.getNameSpelling() + ", certificateType=" + this.certificateType + ", certificateNumber=" + this.getCertificateNumber() + ", birthday=" + this.getBirthday() + ", gender=" + this.gender + ", nation=" + this.nation + ", country=" + this.country + ", address=" + this.address + ", phoneNumber=" + this.getPhoneNumber() + ", email=" + this.getEmail() + ", imageUrl=" + this.getImageUrl() + ", defaultAccountName=" + this.getDefaultAccountName() + ", securePhone=" + this.getSecurePhone() + ", secureEmail=" + this.getSecureEmail() + ", otpSecret=" + this.getOtpSecret() + ", identityTypeId=" + this.getIdentityTypeId() + ", identityTypeCode=" + this.getIdentityTypeCode() + ", identityTypeName=" + this.getIdentityTypeName() + ", organizationId=" + this.getOrganizationId() + ", organizationCode=" + this.getOrganizationCode() + ", organizationName=" + this.getOrganizationName() + ", groupIds=" + this.getGroupIds() + ", attributes=" + this.getAttributes() + ")";
    }

    public String getWarning() {
        return this.warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public Boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getCompleted() {
        return this.completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public Boolean getActivation() {
        return this.activation;
    }

    public void setActivation(Boolean activation) {
        this.activation = activation;
    }

    public AccountState getState() {
        return this.state;
    }

    public void setState(AccountState state) {
        this.state = state;
    }

    public Date getAccountExpiryDate() {
        return this.accountExpiryDate;
    }

    public void setAccountExpiryDate(Date accountExpiryDate) {
        this.accountExpiryDate = accountExpiryDate;
    }

    public Boolean getAccountLocked() {
        return this.accountLocked;
    }

    public void setAccountLocked(Boolean accountLocked) {
        this.accountLocked = accountLocked;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getPasswordState() {
        return this.passwordState;
    }

    public void setPasswordState(Integer passwordState) {
        this.passwordState = passwordState;
    }

    public Integer getPasswordStatus() {
        return this.passwordStatus;
    }

    public void setPasswordStatus(Integer passwordStatus) {
        this.passwordStatus = passwordStatus;
    }

    /**
     * identityType has no getter, so outside code sees it only through the derived identity type
     * getters and toString.
     */
    public void setIdentityType(IdentityType identityType) {
        this.identityType = identityType;
    }

    /**
     * organization has no getter, so outside code sees it only through the derived organization
     * getters and toString.
     */
    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullNameSpelling() {
        return this.fullNameSpelling;
    }

    public void setFullNameSpelling(String fullNameSpelling) {
        this.fullNameSpelling = fullNameSpelling;
    }

    public String getNameSpelling() {
        return this.nameSpelling;
    }

    public void setNameSpelling(String nameSpelling) {
        this.nameSpelling = nameSpelling;
    }

    /**
     * certificateType has no getter and no derived getter reads it, so only toString shows it.
     */
    public void setCertificateType(Dictionary certificateType) {
        this.certificateType = certificateType;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * This setter and the ones for nation, country and address store the Dictionary objects that
     * the id, code and name getters above read.
     */
    public void setGender(Dictionary gender) {
        this.gender = gender;
    }

    public void setNation(Dictionary nation) {
        this.nation = nation;
    }

    public void setCountry(Dictionary country) {
        this.country = country;
    }

    public void setAddress(Dictionary address) {
        this.address = address;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDefaultAccountName() {
        return this.defaultAccountName;
    }

    public void setDefaultAccountName(String defaultAccountName) {
        this.defaultAccountName = defaultAccountName;
    }

    public String getSecurePhone() {
        return this.securePhone;
    }

    public void setSecurePhone(String securePhone) {
        this.securePhone = securePhone;
    }

    public String getSecureEmail() {
        return this.secureEmail;
    }

    public void setSecureEmail(String secureEmail) {
        this.secureEmail = secureEmail;
    }

    public String getOtpSecret() {
        return this.otpSecret;
    }

    public void setOtpSecret(String otpSecret) {
        this.otpSecret = otpSecret;
    }

    /**
     * A non-empty value here overrides the identityType object in getIdentityTypeId. Setting null
     * or empty brings back the fallback, and the code and name setters below work the same way.
     */
    public void setIdentityTypeId(String identityTypeId) {
        this.identityTypeId = identityTypeId;
    }

    public void setIdentityTypeCode(String identityTypeCode) {
        this.identityTypeCode = identityTypeCode;
    }

    public void setIdentityTypeName(String identityTypeName) {
        this.identityTypeName = identityTypeName;
    }

    /**
     * Follows the same override rule as the identity type setters, applied to the organization
     * getters.
     */
    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public Set<String> getGroupIds() {
        return this.groupIds;
    }

    /**
     * The set is stored by reference, so changes made by the caller afterwards show up in
     * getGroupIds and toString.
     */
    public void setGroupIds(Set<String> groupIds) {
        this.groupIds = groupIds;
    }
}
