/*
 * UserAndAccountModel flattens one user's personal details and one account's details into a single
 * serializable record used as JSON output and as a spreadsheet row through its ExcelField
 * annotations. It is filled either by convertFromMap, from a loosely typed map, or through
 * setters, which can also attach whole IdentityType, Organization and Dictionary objects that are
 * marked @JsonIgnore. Identity-type and organization getters prefer their flat string fields and
 * fall back to the attached object. Dictionary getters expose the id, code and name of each
 * attached entry. Two extra getters turn the state and the data-source flag into display text.
 */
package com.mirario.goa.account.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.mirario.goa.common.data.server.api.ac.account.IdentityType;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.utils.excel.annotation.ExcelField;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.system.domain.Dictionary;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 用户与账户模型对象
 */
public class UserAndAccountModel implements Serializable {


    private static final long serialVersionUID = 5852375758349438835L;

    /**
     * Copies each known key only when MapBeanUtils.containsValue reports a value for it, so
     * missing keys leave the field null rather than overwriting it. The spelling, certificate,
     * gender, nation, country, address, phone, email and image fields are never read from the map
     * and always stay unset here. A null map is not guarded against in this method.
     */
    public static UserAndAccountModel convertFromMap(Map map) {

        UserAndAccountModel userAndAccountModel = new UserAndAccountModel();

        if (MapBeanUtils.containsValue(map, "id")) {
            userAndAccountModel.setId(MapBeanUtils.getString(map, "id"));
        }
        if (MapBeanUtils.containsValue(map, "userId")) {
            userAndAccountModel.setUserId(MapBeanUtils.getString(map, "userId"));
        }
        if (MapBeanUtils.containsValue(map, "accountId")) {
            userAndAccountModel.setAccountId(MapBeanUtils.getString(map, "accountId"));
        }
        if (MapBeanUtils.containsValue(map, "accountName")) {
            userAndAccountModel.setAccountName(MapBeanUtils.getString(map, "accountName"));
        }
        if (MapBeanUtils.containsValue(map, "identityTypeId")) {
            userAndAccountModel.setIdentityTypeId(MapBeanUtils.getString(map, "identityTypeId"));
        }
        if (MapBeanUtils.containsValue(map, "identityTypeCode")) {
            userAndAccountModel.setIdentityTypeCode(MapBeanUtils.getString(map, "identityTypeCode"));
        }
        if (MapBeanUtils.containsValue(map, "identityTypeName")) {
            userAndAccountModel.setIdentityTypeName(MapBeanUtils.getString(map, "identityTypeName"));
        }
        if (MapBeanUtils.containsValue(map, "organizationId")) {
            userAndAccountModel.setOrganizationId(MapBeanUtils.getString(map, "organizationId"));
        }
        if (MapBeanUtils.containsValue(map, "organizationCode")) {
            userAndAccountModel.setOrganizationCode(MapBeanUtils.getString(map, "organizationCode"));
        }
        if (MapBeanUtils.containsValue(map, "organizationName")) {
            userAndAccountModel.setOrganizationName(MapBeanUtils.getString(map, "organizationName"));
        }
        if (MapBeanUtils.containsValue(map, "accountOrganizationName")) {
            userAndAccountModel.setAccountOrganizationName(MapBeanUtils.getString(map, "accountOrganizationName"));
        }
        if (MapBeanUtils.containsValue(map, "partTimeOrganizationIds")) {
            userAndAccountModel.setPartTimeOrganizationIds(MapBeanUtils.getString(map, "partTimeOrganizationIds"));
        }
        if (MapBeanUtils.containsValue(map, "partTimeOrganizationNames")) {
            userAndAccountModel.setPartTimeOrganizationNames(MapBeanUtils.getString(map, "partTimeOrganizationNames"));
        }
        if (MapBeanUtils.containsValue(map, "activation")) {
            // Activation is true only when the value's string form is exactly "1": an Integer 1 or
            // the text "1" gives true, while 0, "true" or "Y" all give false.
            userAndAccountModel.setActivation("1".equals(String.valueOf(map.get("activation"))));
        }
        if (MapBeanUtils.containsValue(map, "state")) {
            // AccountState.valueOf needs the exact enum constant name, so any other text throws
            // IllegalArgumentException and aborts the whole conversion.
            userAndAccountModel.setState(AccountState.valueOf(String.valueOf(map.get("state"))));
        }
        if (MapBeanUtils.containsValue(map, "accountExpiryDate")) {
            userAndAccountModel.setAccountExpiryDate(MapBeanUtils.getString(map, "accountExpiryDate"));
        }
        if (MapBeanUtils.containsValue(map, "userUid")) {
            // The map key is "userUid" although the field is uid, and below "userName" fills name;
            // renaming either side breaks the mapping silently.
            userAndAccountModel.setUid(MapBeanUtils.getString(map, "userUid"));
        }
        if (MapBeanUtils.containsValue(map, "userName")) {
            userAndAccountModel.setName(MapBeanUtils.getString(map, "userName"));
        }
        if (MapBeanUtils.containsValue(map, "isDataCenter")) {
            userAndAccountModel.setIsDataCenter(MapBeanUtils.getBoolean(map, "isDataCenter"));
        }
        if (MapBeanUtils.containsValue(map, "accountLocked")) {
            userAndAccountModel.setAccountLocked(MapBeanUtils.getBoolean(map, "accountLocked"));
        }
        return userAndAccountModel;
    }

    private String id;
    private String userId;

    private String accountId;

    /**
     * The sort values 1 to 7 used in this class run across both fields and getters, so a new
     * export column must pick a sort value that fits among them.
     */
    @ExcelField(title = "账号", align = 2, sort = 1)
    private String accountName;

    /**
     * Attached identity object, used only as a fallback by the identityTypeId, identityTypeCode
     * and identityTypeName getters when the flat string is null or empty.
     */
    @JsonIgnore
    private IdentityType identityType;

    /**
     * Attached organization, the fallback source for the organizationId, organizationCode and
     * organizationName getters.
     */
    @JsonIgnore
    private Organization organization;

    /**
     * Boxed so that "not provided" (null) stays distinct from false; convertFromMap leaves it null
     * when the key has no value.
     */
    private Boolean activation;

    private AccountState state;

    private String accountExpiryDate;

    private String uid;


    @ExcelField(title = "姓名", align = 2, sort = 2)
    private String name;

    private String fullNameSpelling;

    private String nameSpelling;


    /**
     * Each Dictionary field is read through a trio of getters returning its id, code and name, or
     * an empty string when the entry is null.
     */
    @JsonIgnore
    private Dictionary certificateType;

    private String certificateNumber;

    @JsonIgnore
    private Dictionary gender;

    @JsonIgnore
    private Dictionary nation;

    @JsonIgnore
    private Dictionary country;

    @JsonIgnore
    private Dictionary address;

    private String phoneNumber;
    private String email;

    private String imageUrl;

    /**
     * These flat strings take precedence over identityType when non-empty; convertFromMap fills
     * them directly, so a map-built model normally has no identityType attached.
     */
    private String identityTypeId;
    private String identityTypeCode;
    @ExcelField(title="身份", align=2, sort=3)
    private String identityTypeName;

    private String organizationId;
    private String organizationCode;
    @ExcelField(title="组织机构", align=2, sort=4)
    private String organizationName;

    /**
     * Kept separate from organizationName and has no fallback to the organization object.
     */
    private String accountOrganizationName;

    /**
     * Part-time organization ids and names are held as single strings exactly as supplied; this
     * class never splits or checks them.
     */
    private String partTimeOrganizationIds;
    private String partTimeOrganizationNames;

    /**
     * Three states matter here: null, true and false, each rendered differently by getDataCenter.
     */
    private Boolean isDataCenter;

    private Boolean accountLocked;

    public String getPartTimeOrganizationIds() {
        return partTimeOrganizationIds;
    }

    public void setPartTimeOrganizationIds(String partTimeOrganizationIds) {
        this.partTimeOrganizationIds = partTimeOrganizationIds;
    }

    public String getPartTimeOrganizationNames() {
        return partTimeOrganizationNames;
    }

    public void setPartTimeOrganizationNames(String partTimeOrganizationNames) {
        this.partTimeOrganizationNames = partTimeOrganizationNames;
    }

    public Boolean getAccountLocked() {
        return accountLocked;
    }

    public void setAccountLocked(Boolean accountLocked) {
        this.accountLocked = accountLocked;
    }

    /**
     * StringUtils.isNotEmpty treats both null and "" as unset, so identityTypeId = "" with an
     * attached type whose id is "t1" returns "t1"; with neither present the result is null, not
     * "".
     */
    public String getIdentityTypeId() {
        if (StringUtils.isNotEmpty(this.identityTypeId)) {
            return this.identityTypeId;
        }
        if (this.identityType != null) {
            return this.identityType.getId();
        }
        return null;
    }

    /**
     * Same precedence as getIdentityTypeId: non-empty stored code first, then
     * identityType.getCode(), else null.
     */
    public String getIdentityTypeCode() {
        if (StringUtils.isNotEmpty(this.identityTypeCode)) {
            return this.identityTypeCode;
        }
        if (this.identityType != null) {
            return this.identityType.getCode();
        }
        return null;
    }

    /**
     * A stored name of "" falls through to identityType.getName(), so an empty string cannot be
     * returned from the flat field.
     */
    public String getIdentityTypeName() {
        if (StringUtils.isNotEmpty(this.identityTypeName)) {
            return this.identityTypeName;
        }
        if (this.identityType != null) {
            return this.identityType.getName();
        }
        return null;
    }

    /**
     * Non-empty organizationId wins; otherwise organization.getId(); null when both are missing.
     */
    public String getOrganizationId() {
        if (StringUtils.isNotEmpty(this.organizationId)) {
            return this.organizationId;
        }
        if (this.organization != null) {
            return this.organization.getId();
        }
        return null;
    }

    /**
     * Same fallback order as getOrganizationId, using organization.getCode().
     */
    public String getOrganizationCode() {
        if (StringUtils.isNotEmpty(this.organizationCode)) {
            return this.organizationCode;
        }
        if (this.organization != null) {
            return this.organization.getCode();
        }
        return null;
    }

    /**
     * Same fallback order, using organization.getName(); this value is also the export column
     * titled 组织机构.
     */
    public String getOrganizationName() {
        if (StringUtils.isNotEmpty(this.organizationName)) {
            return this.organizationName;
        }
        if (this.organization != null) {
            return this.organization.getName();
        }
        return null;
    }

    /**
     * Unlike the identity and organization getters, these return "" instead of null when the entry
     * is absent; a present entry with a null id still yields null.
     */
    public String getCertificateTypeId() {
        if (this.certificateType == null) {
            return "";
        }
        return this.certificateType.getId();
    }
    public String getCertificateTypeCode() {
        if (this.certificateType == null) {
            return "";
        }
        return this.certificateType.getCode();
    }
    public String getCertificateTypeName() {
        if (this.certificateType == null) {
            return "";
        }
        return this.certificateType.getName();
    }

    public String getGenderId() {
        if (this.gender == null) {
            return "";
        }
        return this.gender.getId();
    }
    public String getGenderCode() {
        if (this.gender == null) {
            return "";
        }
        return this.gender.getCode();
    }
    public String getGenderName() {
        if (this.gender == null) {
            return "";
        }
        return this.gender.getName();
    }

    public String getNationId() {
        if (this.nation == null) {
            return "";
        }
        return this.nation.getId();
    }
    public String getNationCode() {
        if (this.nation == null) {
            return "";
        }
        return this.nation.getCode();
    }

    public String getNationName() {
        if (this.nation == null) {
            return "";
        }
        return this.nation.getName();
    }

    public String getCountryId() {
        if (this.country == null) {
            return "";
        }
        return this.country.getId();
    }
    public String getCountryCode() {
        if (this.country == null) {
            return "";
        }
        return this.country.getCode();
    }
    public String getCountryName() {
        if (this.country == null) {
            return "";
        }
        return this.country.getName();
    }

    public String getAddressId() {
        if (this.address == null) {
            return "";
        }
        return this.address.getId();
    }
    public String getAddressCode() {
        if (this.address == null) {
            return "";
        }
        return this.address.getCode();
    }
    public String getAddressName() {
        if (this.address == null) {
            return "";
        }
        return this.address.getName();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    /**
     * Export column 5 comes from this getter rather than a field, giving the state's getValue()
     * text, or null when no state is set.
     */
    @ExcelField(title="状态", align=2, sort=5)
    public String getStateName() {
        return state == null ? null : state.getValue();
    }

    public AccountState getState() {
        return state;
    }

    public void setState(AccountState state) {
        this.state = state;
    }

    /**
     * The expiry date is kept as a plain string and exported as-is; no date parsing or validation
     * happens here.
     */
    @ExcelField(title="失效期", align=2, sort=6)
    public String getAccountExpiryDate() {
        return accountExpiryDate;
    }

    public void setAccountExpiryDate(String accountExpiryDate) {
        this.accountExpiryDate = accountExpiryDate;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public Dictionary getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(Dictionary certificateType) {
        this.certificateType = certificateType;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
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

    /**
     * Setters store the value unchanged; setting "" or null lets the matching getter fall back to
     * the attached identityType.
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
     * Setting "" or null makes the organization getters fall back to the attached organization.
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
     * Maps the flag for export column 7: null gives null, true gives "同步数据", false gives "自定义".
     */
    @ExcelField(title="数据来源", align=2, sort=7)
    public String getDataCenter() {
        return isDataCenter == null ? null : (isDataCenter ? "同步数据" : "自定义");
    }

    public Boolean getIsDataCenter() {
        return isDataCenter;
    }

    /**
     * The parameter is named dataCenter but assigns isDataCenter; the unqualified assignment works
     * because the names differ.
     */
    public void setIsDataCenter(Boolean dataCenter) {
        isDataCenter = dataCenter;
    }

    public String getAccountOrganizationName() {
        return accountOrganizationName;
    }

    public void setAccountOrganizationName(String accountOrganizationName) {
        this.accountOrganizationName = accountOrganizationName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
