/*
 * Holds the filters for exporting users by query, and converts them into a map with toQuerys.
 * toQuerys serializes the object to JSON with fastjson and parses it back, so each non-null
 * property becomes one entry named after its getter. Every filter, including the flag-like
 * isDataCenter and isNoAccount, is a String that passes through unchecked. Callers fill the fields
 * through the setters, then call toQuerys to get the map.
 */
package com.mirario.goa.batch.vo.request;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: UserExportByQueryRequest
 * @Description: 用户导出请求参数
 */
public class UserExportByQueryRequest implements IApiRequest{

	private static final long serialVersionUID = 8779178692651483951L;
	private String name ;
	/**
	 * name and spellingAndName are separate filters, and each reaches the map only when it is
	 * non-null.
	 */
	private String spellingAndName ;
	private String uid ;
	private String certificateTypeId ;
	private String certificateNumber ;
	private String genderId ;
	private String nationId ;
	private String countryId ;
	private String addressId ;
	private String phoneNumber ;
	/**
	 * isDataCenter and isNoAccount are text, not booleans, so their values go into the map as
	 * whatever strings were set.
	 */
	private String isDataCenter ;
	private String isNoAccount ;
	private String titleNames ;

    /**
     * Builds a new HashMap each call, so editing the result leaves this request unchanged.
     * Example: with genderId "2" and isNoAccount "1" set, the result is {genderId=2,
     * isNoAccount=1}. The other eleven properties are absent, since fastjson drops null values by
     * default.
     */
    public Map<String, Object> toQuerys(){
        Map<String,Object> querys = new HashMap<String, Object>();
        JSONObject json = JSONObject.parseObject(JSONObject.toJSONString(this));
        querys.putAll(json);
        return querys;
    }

	public String getName() {
		return name;
	}

	public String getSpellingAndName() {
		return spellingAndName;
	}

	public String getUid() {
		return uid;
	}

	public String getCertificateTypeId() {
		return certificateTypeId;
	}

	public String getCertificateNumber() {
		return certificateNumber;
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

	public String getIsDataCenter() {
		return isDataCenter;
	}

	public String getIsNoAccount() {
		return isNoAccount;
	}

	public String getTitleNames() {
		return titleNames;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSpellingAndName(String spellingAndName) {
		this.spellingAndName = spellingAndName;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setCertificateTypeId(String certificateTypeId) {
		this.certificateTypeId = certificateTypeId;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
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

	public void setIsDataCenter(String isDataCenter) {
		this.isDataCenter = isDataCenter;
	}

	public void setIsNoAccount(String isNoAccount) {
		this.isNoAccount = isNoAccount;
	}

	public void setTitleNames(String titleNames) {
		this.titleNames = titleNames;
	}
}
