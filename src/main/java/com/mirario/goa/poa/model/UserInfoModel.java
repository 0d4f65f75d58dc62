/*
 * Flattens an account and its user into one serializable view, built either from an Account entity
 * by convertFromAccount or from a loosely typed Map by convertFromMap. Identity type, organization
 * and the four dictionaries are held two ways: as objects, which are JsonIgnore'd so Jackson skips
 * those properties, or as flat id/code/name strings, which the custom getters reconcile. Identity
 * type and organization getters prefer the flat string; dictionary getters prefer the object. Both
 * converters compute the portrait URL once, after image and gender are known, and fill each
 * deprecated field with the same value as its replacement.
 */
package com.mirario.goa.poa.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.utils.PortraitUtils;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.system.domain.Dictionary;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

public class UserInfoModel implements Serializable {

    /**
     * Keep this value fixed; if it changes, instances serialized earlier fail to deserialize with
     * an InvalidClassException.
     */
    private static final long serialVersionUID = 5852375758349438835L;

    // 账户ID: account.id
    @Deprecated
    private String id;
    /**
     * Both converters write the same value here and into the deprecated id, but the setters are
     * independent, so the two can diverge afterwards.
     */
    private String accountId;
    // 账号: account.account_name
    private String accountName;
    // 身份类别: account.identity_type
    @JsonIgnore
    private IdentityType identityType;
    // 所属组织: account.organization
    @JsonIgnore
    private Organization organization;
    // 是否激活: account.activation
    private Boolean activation;
    // 状态: account.state
    private AccountState state;
    // 失效日期: account.account_expiry_date
    private Date accountExpiryDate;

    // 用户ID: user.id
    private String userId;
    // 用户编号: user.uid
    @Deprecated
    private String uid;
    // 用户编号: user.uid
    private String userNo;
    // 姓名: user.name
    private String name;
    // 英文全名: user.full_name_spelling
    private String fullNameSpelling;
    // 英文缩写: user.name_spelling
    private String nameSpelling;
    // 性别: user.gender-dictionary
    @JsonIgnore
    private Dictionary gender;
    // 民族: user.nation-dictionary
    @JsonIgnore
    private Dictionary nation;
    // 国家: user.country-dictionary
    @JsonIgnore
    private Dictionary country;
    // 家庭地址: user.address-dictionary
    @JsonIgnore
    private Dictionary address;
    // 图像: user.image_url
    private String imageUrl;
    // 肖像: portraitUrl
    private String portraitUrl;

    /**
     * Filled only by convertFromMap; the getters return these when non-empty and otherwise fall
     * back to the identityType object.
     */
    private String identityTypeId;
    private String identityTypeCode;
    private String identityTypeName;

    /**
     * Same precedence as the identity type strings: a non-empty flat value wins over the
     * organization object.
     */
    private String organizationId;
    private String organizationCode;
    private String organizationName;

    /**
     * Stored exactly as the map's string form and set only by convertFromMap; convertFromAccount
     * leaves both null.
     */
    private String partTimeOrganizationIds;
    private String partTimeOrganizationNames;

    /**
     * Opposite precedence to the identity type strings: these are returned only while the gender
     * Dictionary is null.
     */
    private String genderId;
    private String genderCode;
    private String genderName;

    /**
     * Returned only while nation is null.
     */
    private String nationId;
    private String nationCode;
    private String nationName;

    /**
     * Returned only while country is null.
     */
    private String countryId;
    private String countryCode;
    private String countryName;

    /**
     * Returned only while address is null.
     */
    private String addressId;
    private String addressCode;
    private String addressName;

    public UserInfoModel() {
    }

    /**
     * 从 Account 对象转换创建 UserInfoModel 对象
     */
    public static UserInfoModel convertFromAccount(Account account) {
        // A null account throws NullPointerException on the first getter call below.
        UserInfoModel userInfoModel = new UserInfoModel();

        // Account id goes into both id and accountId.
        userInfoModel.setId(account.getId());
        userInfoModel.setAccountId(account.getId());
        userInfoModel.setAccountName(account.getAccountName());
        userInfoModel.setIdentityType(account.getIdentityType());
        userInfoModel.setOrganization(account.getOrganization());
        userInfoModel.setActivation(account.getActivation());
        userInfoModel.setState(account.getState());
        userInfoModel.setAccountExpiryDate(account.getAccountExpiryDate());

        // getUser() is called for every user field, so an account without a user throws
        // NullPointerException here.
        userInfoModel.setUserId(account.getUser().getId());
        // The user's uid fills both the deprecated uid and userNo.
        userInfoModel.setUid(account.getUser().getUid());
        userInfoModel.setUserNo(account.getUser().getUid());
        userInfoModel.setName(account.getUser().getName());
        userInfoModel.setFullNameSpelling(account.getUser().getFullNameSpelling());
        userInfoModel.setNameSpelling(account.getUser().getNameSpelling());
        userInfoModel.setGender(account.getUser().getGender());
        userInfoModel.setNation(account.getUser().getNation());
        userInfoModel.setCountry(account.getUser().getCountry());
        userInfoModel.setAddress(account.getUser().getAddress());
        userInfoModel.setImageUrl(account.getUser().getImageUrl());

        // Gender code falls back to "-1" when the user has no gender Dictionary, so a missing
        // gender yields generatePortraitUrl(imageUrl, "-1").
        userInfoModel.setPortraitUrl(PortraitUtils.generatePortraitUrl(account.getUser().getImageUrl(),
                account.getUser().getGender() != null ? account.getUser().getGender().getCode() : "-1"));

        return userInfoModel;
    }

    /**
     * Absent key and null value both give null; anything else goes through String.valueOf, so
     * Integer 1 becomes "1" and Boolean true becomes "true".
     */
    private static String getString(Map map, String key) {
        if (!map.containsKey(key) || map.get(key) == null) {
            return null;
        }

        return String.valueOf(map.get(key));
    }

    /**
     * Map keys partly differ from field names: "id" feeds accountId, "userUid" feeds userNo and
     * "userName" feeds name. No key sets fullNameSpelling, nameSpelling or any of the related
     * objects, so the getters here resolve only from flat strings. Absent keys leave fields null.
     */
    public static UserInfoModel convertFromMap(Map map) {
        UserInfoModel model = new UserInfoModel();

        // An "id" key mapped to null still runs, setting both fields to null, which matches a
        // fresh model.
        if (map.containsKey("id")) {
            String accountId = getString(map, "id");

            model.setId(accountId);
            model.setAccountId(accountId);
        }
        if (map.containsKey("accountName")) {
            model.setAccountName(getString(map, "accountName"));
        }
        if (map.containsKey("identityTypeId")) {
            model.setIdentityTypeId(getString(map, "identityTypeId"));
        }
        if (map.containsKey("identityTypeCode")) {
            model.setIdentityTypeCode(getString(map, "identityTypeCode"));
        }
        if (map.containsKey("identityTypeName")) {
            model.setIdentityTypeName(getString(map, "identityTypeName"));
        }
        if (map.containsKey("organizationId")) {
            model.setOrganizationId(getString(map, "organizationId"));
        }
        if (map.containsKey("organizationCode")) {
            model.setOrganizationCode(getString(map, "organizationCode"));
        }
        if (map.containsKey("organizationName")) {
            model.setOrganizationName(getString(map, "organizationName"));
        }
        // Activation is true only when the string form is exactly "1": Integer 1 and "1" give
        // true, while Boolean true gives "true" and therefore false.
        if (map.containsKey("activation") && map.get("activation") != null) {
            model.setActivation("1".equals(getString(map, "activation")));
        }
        if (map.containsKey("state") && map.get("state") != null) {
            // valueOf needs the exact constant name; any other string throws
            // IllegalArgumentException out of this method, unlike a bad date.
            model.setState(AccountState.valueOf(getString(map, "state")));
        }
        if (map.containsKey("accountExpiryDate") && map.get("accountExpiryDate") != null) {
            String accountExpiryDate = getString(map, "accountExpiryDate");

            // An empty string is skipped, and a value that fails the yyyy-MM-dd pattern is
            // swallowed below, leaving the expiry date null.
            if (accountExpiryDate != null && !accountExpiryDate.isEmpty()) {
                try {
                    model.setAccountExpiryDate(
                            DateUtils.parseDate(accountExpiryDate, "yyyy-MM-dd"));
                } catch (ParseException e) {
                    // do nothing
                }
            }
        }
        if (map.containsKey("userId")) {
            model.setUserId(getString(map, "userId"));
        }
        // The single "userUid" value fills both the deprecated uid and userNo.
        if (map.containsKey("userUid")) {
            String userNo = getString(map, "userUid");

            model.setUid(userNo);
            model.setUserNo(userNo);
        }
        // The name comes from "userName", not "name"; a "name" key is ignored.
        if (map.containsKey("userName")) {
            model.setName(getString(map, "userName"));
        }
        if (map.containsKey("genderId")) {
            model.setGenderId(getString(map, "genderId"));
        }
        if (map.containsKey("genderCode")) {
            model.setGenderCode(getString(map, "genderCode"));
        }
        if (map.containsKey("genderName")) {
            model.setGenderName(getString(map, "genderName"));
        }
        if (map.containsKey("nationId")) {
            model.setNationId(getString(map, "nationId"));
        }
        if (map.containsKey("nationCode")) {
            model.setNationCode(getString(map, "nationCode"));
        }
        if (map.containsKey("nationName")) {
            model.setNationName(getString(map, "nationName"));
        }
        if (map.containsKey("countryId")) {
            model.setCountryId(getString(map, "countryId"));
        }
        if (map.containsKey("countryCode")) {
            model.setCountryCode(getString(map, "countryCode"));
        }
        if (map.containsKey("countryName")) {
            model.setCountryName(getString(map, "countryName"));
        }
        if (map.containsKey("addressId")) {
            model.setAddressId(getString(map, "addressId"));
        }
        if (map.containsKey("addressCode")) {
            model.setAddressCode(getString(map, "addressCode"));
        }
        if (map.containsKey("addressName")) {
            model.setAddressName(getString(map, "addressName"));
        }
        // Only non-null image values are copied; otherwise imageUrl stays null.
        if (map.containsKey("imageUrl") && map.get("imageUrl") != null) {
            model.setImageUrl(getString(map, "imageUrl"));
        }

        // Must run after the gender and image keys are read. No gender Dictionary is ever set
        // here, so getGenderCode returns the flat genderCode; with no "genderCode" key the code
        // passed is "-1".
        String imageUrl = model.getImageUrl();
        String gender = model.getGenderCode() != null ? model.getGenderCode() : "-1";

        model.setPortraitUrl(PortraitUtils.generatePortraitUrl(imageUrl, gender));

        // Part-time values stay null unless present and non-null; ids and names are kept as two
        // separate strings with no pairing checked.
        if (map.containsKey("partTimeOrganizationIds") && map.get("partTimeOrganizationIds") != null) {
            model.setPartTimeOrganizationIds(getString(map, "partTimeOrganizationIds"));
        }

        if (map.containsKey("partTimeOrganizationNames") && map.get("partTimeOrganizationNames") != null) {
            model.setPartTimeOrganizationNames(getString(map, "partTimeOrganizationNames"));
        }

        return model;
    }

    /**
     * isNotEmpty rejects both null and "", so identityTypeId "" with an identityType set returns
     * that object's id; with neither present the result is null.
     */
    public String getIdentityTypeId() {
        if (StringUtils.isNotEmpty(identityTypeId)) {
            return this.identityTypeId;
        }

        if (this.identityType != null) {
            return this.identityType.getId();
        }

        return null;
    }

    /**
     * Same fallback as getIdentityTypeId, resolved through the identity type's code.
     */
    public String getIdentityTypeCode() {
        if (StringUtils.isNotEmpty(identityTypeCode)) {
            return this.identityTypeCode;
        }

        if (this.identityType != null) {
            return this.identityType.getCode();
        }

        return null;
    }

    /**
     * Same fallback as getIdentityTypeId, resolved through the identity type's name.
     */
    public String getIdentityTypeName() {
        if (StringUtils.isNotEmpty(identityTypeName)) {
            return this.identityTypeName;
        }

        if (this.identityType != null) {
            return this.identityType.getName();
        }

        return null;
    }

    /**
     * A non-empty flat organizationId wins over the organization object; otherwise the object's
     * id, else null.
     */
    public String getOrganizationId() {
        if (StringUtils.isNotEmpty(organizationId)) {
            return this.organizationId;
        }

        if (this.organization != null) {
            return this.organization.getId();
        }

        return null;
    }

    /**
     * Same fallback as getOrganizationId, resolved through the organization's code.
     */
    public String getOrganizationCode() {
        if (StringUtils.isNotEmpty(organizationCode)) {
            return this.organizationCode;
        }

        if (this.organization != null) {
            return this.organization.getCode();
        }

        return null;
    }

    /**
     * Same fallback as getOrganizationId, resolved through the organization's name.
     */
    public String getOrganizationName() {
        if (StringUtils.isNotEmpty(organizationName)) {
            return this.organizationName;
        }

        if (this.organization != null) {
            return this.organization.getName();
        }

        return null;
    }

    /**
     * The Dictionary wins whenever it is set: after setGenderId("x") on a model holding a gender
     * Dictionary this still returns the dictionary's id. When gender is null the flat value is
     * returned as is, even if empty.
     */
    public String getGenderId() {
        if (gender == null) {
            return this.genderId;
        }
        return this.gender.getId();
    }

    /**
     * Used by convertFromMap to pick the portrait gender, where it yields the flat genderCode.
     */
    public String getGenderCode() {
        if (gender == null) {
            return this.genderCode;
        }
        return this.gender.getCode();
    }

    public String getGenderName() {
        if (gender == null) {
            return this.genderName;
        }
        return this.gender.getName();
    }

    /**
     * Same object-first rule as the gender getters, for nation.
     */
    public String getNationId() {
        if (nation == null) {
            return this.nationId;
        }
        return this.nation.getId();
    }

    public String getNationCode() {
        if (nation == null) {
            return this.nationCode;
        }
        return this.nation.getCode();
    }

    public String getNationName() {
        if (nation == null) {
            return this.nationName;
        }
        return this.nation.getName();
    }

    /**
     * Same object-first rule as the gender getters, for country.
     */
    public String getCountryId() {
        if (country == null) {
            return this.countryId;
        }
        return this.country.getId();
    }

    public String getCountryCode() {
        if (country == null) {
            return this.countryCode;
        }
        return this.country.getCode();
    }

    public String getCountryName() {
        if (country == null) {
            return this.countryName;
        }
        return this.country.getName();
    }

    /**
     * Same object-first rule as the gender getters, for address.
     */
    public String getAddressId() {
        if (address == null) {
            return this.addressId;
        }
        return this.address.getId();
    }

    public String getAddressCode() {
        if (address == null) {
            return this.addressCode;
        }
        return this.address.getCode();
    }

    public String getAddressName() {
        if (address == null) {
            return this.addressName;
        }
        return this.address.getName();
    }

    /**
     * Holds the account id when built by a converter; new code reads getAccountId.
     */
    @Deprecated
    public String getId() {
        return id;
    }

    @Deprecated
    public void setId(String id) {
        this.id = id;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * The field's JsonIgnore removes this property from JSON, so callers see identity type only
     * through the three flat getters.
     */
    public IdentityType getIdentityType() {
        return identityType;
    }

    public void setIdentityType(IdentityType identityType) {
        this.identityType = identityType;
    }

    public Organization getOrganization() {
        return organization;
    }

    /**
     * Setting an organization does not override a non-empty flat organizationId, organizationCode
     * or organizationName.
     */
    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Boolean getActivation() {
        return activation;
    }

    /**
     * Converters leave this null when the source has no activation value, so null means unknown
     * rather than false.
     */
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Holds the same value as userNo when built by a converter.
     */
    @Deprecated
    public String getUid() {
        return uid;
    }

    @Deprecated
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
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

    public Dictionary getGender() {
        return gender;
    }

    /**
     * Setting a gender Dictionary makes the gender getters ignore the flat gender strings from
     * then on.
     */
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

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Changing the image here does not refresh portraitUrl, which was computed at conversion time.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    /**
     * Overwrites the value the converters derived from image URL and gender code.
     */
    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    /**
     * Only a non-empty value takes precedence over the identityType object; setting "" restores
     * the fallback.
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
     * Only a non-empty value takes precedence over the organization object.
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

    /**
     * Kept as one string; nothing here splits or validates it.
     */
    public void setPartTimeOrganizationIds(String partTimeOrganizationIds) {
        this.partTimeOrganizationIds = partTimeOrganizationIds;
    }

    public String getPartTimeOrganizationIds() {
        return partTimeOrganizationIds;
    }

    public void setPartTimeOrganizationNames(String partTimeOrganizationNames) {
        this.partTimeOrganizationNames = partTimeOrganizationNames;
    }

    public String getPartTimeOrganizationNames() {
        return partTimeOrganizationNames;
    }

    /**
     * No visible effect through getGenderId while a gender Dictionary is set.
     */
    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    public void setGenderCode(String genderCode) {
        this.genderCode = genderCode;
    }

    public void setGenderName(String genderName) {
        this.genderName = genderName;
    }

    public void setNationId(String nationId) {
        this.nationId = nationId;
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public void setNationName(String nationName) {
        this.nationName = nationName;
    }

    /**
     * No visible effect through getCountryId while a country Dictionary is set.
     */
    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * No visible effect through getAddressId while an address Dictionary is set.
     */
    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

}
