/*
 * Holds one user's account and profile data as a serializable bean, filled through setters and
 * read through getters without any validation. Apart from externalId, the fields carry no Swagger
 * property annotations, so only the class-level model description covers them. toString prints
 * every field but masks the password. userAttributes holds further user data as free-form
 * key-value pairs.
 */
package com.mirario.goa.trans.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Map;

@ApiModel(value = "TransUserModel", description = "用户Model对象")
public class TransUserModel implements Serializable {
	/**
	 * Kept fixed so that serialized instances stay readable; changing it makes Java serialization
	 * refuse data written under the old value.
	 */
	private static final long serialVersionUID = 2843800245306055197L;
	private String uid;
	private String passWord;
	private String name;
	private String nameSpelling;
	private String fullNameSpelling;
	private String certificateTypeCode;
	private String certificateNumber;
	private String phoneNumber;
	private String email;
	private String imageUrl;
	private String genderCode;
	private String nationCode;
	private String countryCode;
	private String addressCode;
	/**
	 * Both flags are primitives, so they read false until set and can never be null.
	 */
	private boolean activation;
	/**
	 * Its accessors are isDataCenter and setDataCenter, so JavaBeans-based tools name the property
	 * dataCenter, unlike the isDataCenter property that the organization model exposes through
	 * getIsDataCenter.
	 */
	private boolean isDataCenter;
	@ApiModelProperty(value = "外部ID", dataType = "string")
	private String externalId;
	/**
	 * The setter stores the caller's map itself rather than a copy, so later changes to that map
	 * show through getUserAttributes and toString.
	 */
	private Map<String, Object> userAttributes;

	/**
	 * A null password prints as null and any other value prints as the same six asterisks, so
	 * neither its length nor its content shows. userAttributes prints through the map's own
	 * toString.
	 */
	@Override
	public String toString() {
		// the password is masked so it never ends up in logs
		return "TransUserModel(uid=" + this.getUid() + ", passWord=" + (this.getPassWord() == null ? null : "******") + ", name=" + this.getName() + ", nameSpelling=" + this.getNameSpelling() + ", fullNameSpelling=" + this.getFullNameSpelling() + ", certificateTypeCode=" + this.getCertificateTypeCode() + ", certificateNumber=" + this.getCertificateNumber() + ", phoneNumber=" + this.getPhoneNumber() + ", email=" + this.getEmail() + ", imageUrl=" + this.getImageUrl() + ", genderCode=" + this.getGenderCode() + ", nationCode=" + this.getNationCode() + ", countryCode=" + this.getCountryCode() + ", addressCode=" + this.getAddressCode() + ", activation=" + this.isActivation() + ", isDataCenter=" + this.isDataCenter() + ", externalId=" + this.getExternalId() + ", userAttributes=" + this.getUserAttributes() + ")";
	}

	public String getUid() {
		return this.uid;
	}

	public String getPassWord() {
		return this.passWord;
	}

	public String getName() {
		return this.name;
	}

	public String getNameSpelling() {
		return this.nameSpelling;
	}

	public String getFullNameSpelling() {
		return this.fullNameSpelling;
	}

	public String getCertificateTypeCode() {
		return this.certificateTypeCode;
	}

	public String getCertificateNumber() {
		return this.certificateNumber;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public String getEmail() {
		return this.email;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public String getGenderCode() {
		return this.genderCode;
	}

	public String getNationCode() {
		return this.nationCode;
	}

	public String getCountryCode() {
		return this.countryCode;
	}

	public String getAddressCode() {
		return this.addressCode;
	}

	public boolean isActivation() {
		return this.activation;
	}

	public boolean isDataCenter() {
		return this.isDataCenter;
	}

	public String getExternalId() {
		return this.externalId;
	}

	public Map<String, Object> getUserAttributes() {
		return this.userAttributes;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Stores the password exactly as given; the only masking in this class happens in toString.
	 */
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameSpelling(String nameSpelling) {
		this.nameSpelling = nameSpelling;
	}

	public void setFullNameSpelling(String fullNameSpelling) {
		this.fullNameSpelling = fullNameSpelling;
	}

	public void setCertificateTypeCode(String certificateTypeCode) {
		this.certificateTypeCode = certificateTypeCode;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setGenderCode(String genderCode) {
		this.genderCode = genderCode;
	}

	public void setNationCode(String nationCode) {
		this.nationCode = nationCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setAddressCode(String addressCode) {
		this.addressCode = addressCode;
	}

	public void setActivation(boolean activation) {
		this.activation = activation;
	}

	public void setDataCenter(boolean isDataCenter) {
		this.isDataCenter = isDataCenter;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	/**
	 * Passing null clears the attributes, after which toString prints userAttributes=null.
	 */
	public void setUserAttributes(Map<String, Object> userAttributes) {
		this.userAttributes = userAttributes;
	}
}
