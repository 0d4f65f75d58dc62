/*
 * Holds the optional filter values of an account export, plus titleNames, and turns them into a
 * loose query map. toQuerys serializes the object with fastjson, which reads the public getters,
 * then parses the JSON back into a JSONObject and copies its entries into a new HashMap. Because
 * fastjson omits null properties by default, only the filters that were set appear as keys, and a
 * request with nothing set yields an empty map. A property reaches the map only through its
 * getter, so a field without one would be dropped.
 */
package com.mirario.goa.account.vo.request;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.HashMap;
import java.util.Map;

public class AccountExportByQueryRequest implements IApiRequest{
	
	/**
	 * This is static, so fastjson does not serialize it and it never appears in the query map.
	 */
	private static final long serialVersionUID = 7248378353521244858L;
	
	/**
	 * Every filter is a String, so values keep the text form the caller gave and pass into the map
	 * unconverted: organizationId stays "12", not 12. Nothing in this class parses or validates
	 * them.
	 */
	private String ids;
	private String accountNames;
	private String keyword;
	private String uid;
	private String genderId;
	private String nationId;
	private String countryId;
	private String addressId;
	private String phoneNumber;
	private String certificateTypeId;
	private String certificateNumber;
	/**
	 * identityTypeId and identityTypeIds are separate properties and become separate keys; setting
	 * one does not fill the other.
	 */
	private String identityTypeId;
	private String identityTypeIds;
	/**
	 * The four organization properties are independent and each becomes its own key, with no link
	 * between them here.
	 */
	private String organizationId;
	private String organizationIds;
	private String organizationCode;
	private String activation;
	private String state;
	private String isDataCenter;
	/**
	 * The expiry bounds are kept as strings; their date format is whatever the caller sent, since
	 * nothing here parses them.
	 */
	private String startAccountExpiryDate;
	private String endAccountExpiryDate;
	private String isAccountExpiry;
	private String accountExpiryState;
	private String userName;
	private String accountAndUserName;
	private String userKeyword;
	private String organizationIdDirect;
	private String numberKeyword;
	private String userAndNumberKeyword;
	private String accountName;
	private String accountLocked;
	private String accountKeyword;
	/**
	 * labelId and labelIds, like the other single/plural pairs, map to two distinct keys.
	 */
	private String labelId;
	private String labelIds;
	private String refOrganizationId;
	private String partTimeOrganizationIds;
	/**
	 * titleNames travels in the same map as the filters, under the key titleNames.
	 */
	private String titleNames;
	
	/**
	 * This builds a fresh map on each call, so callers may add or remove keys without touching
	 * this request. For example, with only keyword "ab" and state "1" set, the JSON is
	 * {"keyword":"ab","state":"1"} and the map holds exactly those two entries.
	 */
	public Map<String, Object> toQuerys() {
		Map<String, Object> querys = new HashMap<>();
		// The round trip through a JSON string converts the bean into key-value pairs. JSONObject
		// is itself a Map<String,Object>, so putAll copies its entries directly.
		JSONObject json = JSONObject.parseObject(JSONObject.toJSONString(this));
		querys.putAll(json);
		return querys;
	}

	/**
	 * Map keys come from these getter names, not the field names: fastjson derives the key from
	 * getX, so renaming a getter renames its query key even if the field keeps its name.
	 */
	public String getIds() {
        return ids;
    }

    public String getAccountNames() {
        return accountNames;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getUid() {
        return uid;
    }

    public String getGenderId() {
        return genderId;
    }

    public String getNationId() {
        return nationId;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCertificateTypeId() {
        return certificateTypeId;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public String getIdentityTypeId() {
        return identityTypeId;
    }

    public String getIdentityTypeIds() {
        return identityTypeIds;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getOrganizationIds() {
        return organizationIds;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public String getActivation() {
        return activation;
    }

    public String getState() {
        return state;
    }

    /**
     * Under fastjson's getter naming, getIsDataCenter yields the key isDataCenter, and
     * getIsAccountExpiry likewise yields isAccountExpiry, so these keys still match the field
     * names.
     */
    public String getIsDataCenter() {
        return isDataCenter;
    }

    public String getStartAccountExpiryDate() {
        return startAccountExpiryDate;
    }

    public String getEndAccountExpiryDate() {
        return endAccountExpiryDate;
    }

    public String getIsAccountExpiry() {
        return isAccountExpiry;
    }

    public String getAccountExpiryState() {
        return accountExpiryState;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccountAndUserName() {
        return accountAndUserName;
    }

    public String getUserKeyword() {
        return userKeyword;
    }

    public String getOrganizationIdDirect() {
        return organizationIdDirect;
    }

    public String getNumberKeyword() {
        return numberKeyword;
    }

    public String getUserAndNumberKeyword() {
        return userAndNumberKeyword;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountLocked() {
        return accountLocked;
    }

    public String getAccountKeyword() {
        return accountKeyword;
    }

    public String getLabelId() {
        return labelId;
    }

    public String getLabelIds() {
        return labelIds;
    }

    public String getRefOrganizationId() {
        return refOrganizationId;
    }

    public String getPartTimeOrganizationIds() {
        return partTimeOrganizationIds;
    }

    public String getTitleNames() {
        return titleNames;
    }

    /**
     * Setters store the value as given. An empty string is not null, so fastjson keeps it, and it
     * reaches the map as an empty value rather than being omitted.
     */
    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setAccountNames(String accountNames) {
        this.accountNames = accountNames;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }
    
    public void setNationId(String nationId) {
        this.nationId = nationId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCertificateTypeId(String certificateTypeId) {
        this.certificateTypeId = certificateTypeId;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public void setIdentityTypeId(String identityTypeId) {
        this.identityTypeId = identityTypeId;
    }

    public void setIdentityTypeIds(String identityTypeIds) {
        this.identityTypeIds = identityTypeIds;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setOrganizationIds(String organizationIds) {
        this.organizationIds = organizationIds;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public void setActivation(String activation) {
        this.activation = activation;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setIsDataCenter(String isDataCenter) {
        this.isDataCenter = isDataCenter;
    }

    public void setStartAccountExpiryDate(String startAccountExpiryDate) {
        this.startAccountExpiryDate = startAccountExpiryDate;
    }

    public void setEndAccountExpiryDate(String endAccountExpiryDate) {
        this.endAccountExpiryDate = endAccountExpiryDate;
    }

    public void setIsAccountExpiry(String isAccountExpiry) {
        this.isAccountExpiry = isAccountExpiry;
    }

    public void setAccountExpiryState(String accountExpiryState) {
        this.accountExpiryState = accountExpiryState;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAccountAndUserName(String accountAndUserName) {
        this.accountAndUserName = accountAndUserName;
    }

    public void setUserKeyword(String userKeyword) {
        this.userKeyword = userKeyword;
    }

    public void setOrganizationIdDirect(String organizationIdDirect) {
        this.organizationIdDirect = organizationIdDirect;
    }

    public void setNumberKeyword(String numberKeyword) {
        this.numberKeyword = numberKeyword;
    }

    public void setUserAndNumberKeyword(String userAndNumberKeyword) {
        this.userAndNumberKeyword = userAndNumberKeyword;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountLocked(String accountLocked) {
        this.accountLocked = accountLocked;
    }

    public void setAccountKeyword(String accountKeyword) {
        this.accountKeyword = accountKeyword;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setLabelIds(String labelIds) {
        this.labelIds = labelIds;
    }

    public void setRefOrganizationId(String refOrganizationId) {
        this.refOrganizationId = refOrganizationId;
    }

    public void setPartTimeOrganizationIds(String partTimeOrganizationIds) {
        this.partTimeOrganizationIds = partTimeOrganizationIds;
    }

    /**
     * Like the other setters, this does no trimming, so surrounding spaces reach the query map
     * unchanged.
     */
    public void setTitleNames(String titleNames) {
        this.titleNames = titleNames;
    }
	
}
