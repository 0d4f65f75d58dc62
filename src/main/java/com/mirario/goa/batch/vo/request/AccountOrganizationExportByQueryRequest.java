/*
 * Holds the text filters for exporting organization accounts, and turns them into a query map
 * through toQuerys. toQuerys serializes the object to JSON with fastjson and parses the result
 * back, so each non-null property becomes one map entry keyed by its property name. All filters
 * are plain Strings, including dates, identifiers and flags, and nothing is checked or converted
 * here. Callers fill the fields through the setters, then call toQuerys.
 */
package com.mirario.goa.batch.vo.request;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: AccountOrganizationExportByQueryRequest
 * @Description: 组织账号导出请求参数
 */
public class AccountOrganizationExportByQueryRequest implements IApiRequest{

	/**
	 * Fixes the serialization version id; being static, it has no getter and never shows up in the
	 * map toQuerys builds.
	 */
	private static final long serialVersionUID = -1145906932905509400L;
	/**
	 * refOrganizationId and organizationId are kept apart and become two separate keys, so setting
	 * one does not fill the other.
	 */
	private String refOrganizationId ;
	/**
	 * ids and accountIds are single Strings, and toQuerys passes them on exactly as set, without
	 * splitting them into separate values.
	 */
	private String ids ;
	private String keyword ;
	private String accountName ;
	private String name ;
	private String accountIds ;
	private String uid ;
	/**
	 * Each name/id pair, such as genderName and genderId, is stored independently; nothing here
	 * checks that the two agree, and both appear in the map when set.
	 */
	private String genderName ;
	private String genderId ;
	private String nationName ;
	private String nationId ;
	private String countryName ;
	private String countryId ;
	private String addressName ;
	private String addressId ;
	private String phoneNumber ;
	private String certificateTypeName ;
	private String certificateTypeId ;
	private String certificateNumber ;
	private String identityTypeName ;
	private String identityTypeId ;
	private String organizationId ;
	private String organizationCode ;
	private String organizationName ;
	private String activation ;
	private String state ;
	/**
	 * The expiry range bounds are unparsed Strings, so a start later than the end, or a value that
	 * is not a date, reaches the map unchanged.
	 */
	private String startAccountExpiryDate ;
	private String endAccountExpiryDate ;
	/**
	 * accountExpiryState, activation, state, mainOrg, accountLocked and isDataCenter are text
	 * rather than booleans, so the map carries whatever string was set.
	 */
	private String accountExpiryState ;
	private String mainOrg ;
	private String accountLocked ;
	private String isDataCenter ;
	/**
	 * Carried into the query map under the key titleNames, like every other non-null field.
	 */
	private String titleNames;

    /**
     * Builds a new HashMap on each call, so changes a caller makes to the returned map do not
     * reach this request. Example: with only keyword "abc" and state "1" set, the result is
     * {keyword=abc, state=1}. The other thirty properties are absent rather than mapped to null,
     * because fastjson leaves null values out by default.
     */
    public Map<String, Object> toQuerys(){
        Map<String,Object> querys = new HashMap<String, Object>();
        // The JSON round trip is what turns the getters into map entries, so the key set follows
        // the getters rather than the declared fields.
        JSONObject json = JSONObject.parseObject(JSONObject.toJSONString(this));
        // The map has no key order, because HashMap does not keep insertion order.
        querys.putAll(json);
        return querys;
    }

	/**
	 * Each public getter here supplies one key of the toQuerys map, named after its property
	 * (getIsDataCenter gives isDataCenter). Renaming or removing a getter therefore renames or
	 * drops that key, even if the field stays.
	 */
	public String getRefOrganizationId() {
		return refOrganizationId;
	}

	public String getIds() {
		return ids;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getName() {
		return name;
	}

	public String getAccountIds() {
		return accountIds;
	}

	public String getUid() {
		return uid;
	}

	public String getGenderName() {
		return genderName;
	}

	public String getGenderId() {
		return genderId;
	}

	public String getNationName() {
		return nationName;
	}

	public String getNationId() {
		return nationId;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getCountryId() {
		return countryId;
	}

	public String getAddressName() {
		return addressName;
	}

	public String getAddressId() {
		return addressId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getCertificateTypeName() {
		return certificateTypeName;
	}

	public String getCertificateTypeId() {
		return certificateTypeId;
	}

	public String getCertificateNumber() {
		return certificateNumber;
	}

	public String getIdentityTypeName() {
		return identityTypeName;
	}

	public String getIdentityTypeId() {
		return identityTypeId;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public String getActivation() {
		return activation;
	}

	public String getState() {
		return state;
	}

	public String getStartAccountExpiryDate() {
		return startAccountExpiryDate;
	}

	public String getEndAccountExpiryDate() {
		return endAccountExpiryDate;
	}

	public String getAccountExpiryState() {
		return accountExpiryState;
	}

	public String getMainOrg() {
		return mainOrg;
	}

	public String getAccountLocked() {
		return accountLocked;
	}

	public String getIsDataCenter() {
		return isDataCenter;
	}

	public String getTitleNames() {
		return titleNames;
	}

	public void setRefOrganizationId(String refOrganizationId) {
		this.refOrganizationId = refOrganizationId;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAccountIds(String accountIds) {
		this.accountIds = accountIds;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setGenderName(String genderName) {
		this.genderName = genderName;
	}

	public void setGenderId(String genderId) {
		this.genderId = genderId;
	}

	public void setNationName(String nationName) {
		this.nationName = nationName;
	}

	public void setNationId(String nationId) {
		this.nationId = nationId;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setCertificateTypeName(String certificateTypeName) {
		this.certificateTypeName = certificateTypeName;
	}

	public void setCertificateTypeId(String certificateTypeId) {
		this.certificateTypeId = certificateTypeId;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public void setIdentityTypeName(String identityTypeName) {
		this.identityTypeName = identityTypeName;
	}

	public void setIdentityTypeId(String identityTypeId) {
		this.identityTypeId = identityTypeId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public void setActivation(String activation) {
		this.activation = activation;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStartAccountExpiryDate(String startAccountExpiryDate) {
		this.startAccountExpiryDate = startAccountExpiryDate;
	}

	public void setEndAccountExpiryDate(String endAccountExpiryDate) {
		this.endAccountExpiryDate = endAccountExpiryDate;
	}

	public void setAccountExpiryState(String accountExpiryState) {
		this.accountExpiryState = accountExpiryState;
	}

	public void setMainOrg(String mainOrg) {
		this.mainOrg = mainOrg;
	}

	public void setAccountLocked(String accountLocked) {
		this.accountLocked = accountLocked;
	}

	public void setIsDataCenter(String isDataCenter) {
		this.isDataCenter = isDataCenter;
	}

	public void setTitleNames(String titleNames) {
		this.titleNames = titleNames;
	}
}
