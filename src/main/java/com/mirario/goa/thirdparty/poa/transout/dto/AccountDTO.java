/*
 * Flat account record filled from a loosely typed map by convertFromMap. That method copies each
 * known key into the field of the same name. It turns three 1/0 columns into Boolean flags through
 * getFlag. It decodes the certificate number with SafetyDataCodecUtil before storing it in upper
 * case. Every other property is a plain value behind a getter and setter, and attributes is a
 * separate map that only its setter fills.
 */
package com.mirario.goa.thirdparty.poa.transout.dto;

import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;

import java.io.Serializable;
import java.util.Map;

public class AccountDTO implements Serializable {

	private static final long serialVersionUID = -3180245718266914722L;

	/**
	 * Identifiers, codes and names are all held as strings, whatever type the source map used,
	 * because convertFromMap runs each value through String.valueOf.
	 */
	private String id;
	private String accountName;
	private String userId;
	private String userUid;
	private String userName;
	/**
	 * The spelling forms come straight from the map like any other text; nothing here derives them
	 * from userName.
	 */
	private String nameSpelling;
	private String fullNameSpelling;
	private String identityTypeId;
	private String identityTypeCode;
	private String identityTypeName;
	/**
	 * Only the primary organization has separate id, code and name fields. Part-time ones are held
	 * in the two strings that follow.
	 */
	private String organizationId;
	private String organizationCode;
	private String organizationName;
	/**
	 * Part-time organizations come in as one string each for ids and names, taken whole from the
	 * map; nothing here splits them.
	 */
	private String partTimeOrganizationIds;
	private String partTimeOrganizationNames;
	/**
	 * The three Boolean flags have three states: true, false, or null when the map lacks the key
	 * or holds something other than 1 or 0.
	 */
	private Boolean activation;
	private String state;
	/**
	 * Dates stay as whatever text String.valueOf gives for the map's value; no parsing or format
	 * check is done.
	 */
	private String accountExpiryDate;
	private Boolean accountLocked;
	private Boolean isDataCenter;
	private String certificateTypeId;
	private String certificateTypeCode;
	private String certificateTypeName;
	/**
	 * After convertFromMap this holds the decoded, upper-cased number, not the encoded value found
	 * in the map.
	 */
	private String certificateNumber;
	private String birthday;
	private String genderId;
	private String genderCode;
	private String genderName;
	/**
	 * Nation, country and address each come as an id, a code and a name. Each is copied on its
	 * own, so a row may fill some of the three and not others.
	 */
	private String nationId;
	private String nationCode;
	private String nationName;
	private String countryId;
	private String countryCode;
	private String countryName;
	private String addressId;
	private String addressCode;
	private String addressName;
	/**
	 * Contact values are copied as text with no format check, unlike certificateNumber, which is
	 * decoded.
	 */
	private String phoneNumber;
	private String email;

	/**
	 * convertFromMap never reads anything into this map; it stays null until setAttributes is
	 * called.
	 */
	private Map<String, Object> attributes;

	/**
	 * A fresh DTO has every field null. convertFromMap relies on that, so each missing key simply
	 * leaves its field unset.
	 */
	public AccountDTO() {}

	/**
	 * Builds a DTO from a repository row map; returns null for a null map, and any key that is
	 * absent or null leaves its field null. The flags are true for "1" and false for "0".
	 */
	public static AccountDTO convertFromMap(Map map) {
		// Checked first, since every later step calls containsKey on the map.
		if (map == null) {
			return null;
		}

		// From here the DTO is filled key by key. The checks are independent, so one missing key
		// never stops the others.
		AccountDTO accountDTO = new AccountDTO();
		// String.valueOf turns non-string values into text, so an Integer id 42 becomes "42".
		if (map.containsKey("id") && map.get("id") != null) {
			accountDTO.setId(String.valueOf(map.get("id")));
		}
		// Keys must match the field names exactly, so a key "account_name" would leave accountName
		// null.
		if (map.containsKey("accountName") && map.get("accountName") != null) {
			accountDTO.setAccountName(String.valueOf(map.get("accountName")));
		}
		if (map.containsKey("userId") && map.get("userId") != null) {
			accountDTO.setUserId(String.valueOf(map.get("userId")));
		}
		if (map.containsKey("userUid") && map.get("userUid") != null) {
			accountDTO.setUserUid(String.valueOf(map.get("userUid")));
		}
		if (map.containsKey("userName") && map.get("userName") != null) {
			accountDTO.setUserName(String.valueOf(map.get("userName")));
		}
		if (map.containsKey("nameSpelling") && map.get("nameSpelling") != null) {
			accountDTO.setNameSpelling(String.valueOf(map.get("nameSpelling")));
		}
		if (map.containsKey("fullNameSpelling") && map.get("fullNameSpelling") != null) {
			accountDTO.setFullNameSpelling(String.valueOf(map.get("fullNameSpelling")));
		}
		if (map.containsKey("identityTypeId") && map.get("identityTypeId") != null) {
			accountDTO.setIdentityTypeId(String.valueOf(map.get("identityTypeId")));
		}
		if (map.containsKey("identityTypeCode") && map.get("identityTypeCode") != null) {
			accountDTO.setIdentityTypeCode(String.valueOf(map.get("identityTypeCode")));
		}
		if (map.containsKey("identityTypeName") && map.get("identityTypeName") != null) {
			accountDTO.setIdentityTypeName(String.valueOf(map.get("identityTypeName")));
		}
		if (map.containsKey("organizationId") && map.get("organizationId") != null) {
			accountDTO.setOrganizationId(String.valueOf(map.get("organizationId")));
		}
		if (map.containsKey("organizationCode") && map.get("organizationCode") != null) {
			accountDTO.setOrganizationCode(String.valueOf(map.get("organizationCode")));
		}
		if (map.containsKey("organizationName") && map.get("organizationName") != null) {
			accountDTO.setOrganizationName(String.valueOf(map.get("organizationName")));
		}
		if (map.containsKey("partTimeOrganizationIds") && map.get("partTimeOrganizationIds") != null) {
			accountDTO.setPartTimeOrganizationIds(String.valueOf(map.get("partTimeOrganizationIds")));
		}
		if (map.containsKey("partTimeOrganizationNames") && map.get("partTimeOrganizationNames") != null) {
			accountDTO.setPartTimeOrganizationNames(String.valueOf(map.get("partTimeOrganizationNames")));
		}
		// Flags go through getFlag instead of String.valueOf: activation 1 gives true, 0 gives
		// false, and "Y" gives null.
		accountDTO.setActivation(getFlag(map, "activation"));
		// state stays text, unlike the flags, so a value of 1 is kept as "1" and never turned into
		// a Boolean.
		if (map.containsKey("state") && map.get("state") != null) {
			accountDTO.setState(String.valueOf(map.get("state")));
		}
		if (map.containsKey("accountExpiryDate") && map.get("accountExpiryDate") != null) {
			accountDTO.setAccountExpiryDate(String.valueOf(map.get("accountExpiryDate")));
		}
		// accountLocked and isDataCenter follow the same 1/0 rule. A map value of Boolean true
		// gives null here, since its text is "true".
		accountDTO.setAccountLocked(getFlag(map, "accountLocked"));
		accountDTO.setIsDataCenter(getFlag(map, "isDataCenter"));
		if (map.containsKey("certificateTypeId") && map.get("certificateTypeId") != null) {
			accountDTO.setCertificateTypeId(String.valueOf(map.get("certificateTypeId")));
		}
		if (map.containsKey("certificateTypeCode") && map.get("certificateTypeCode") != null) {
			accountDTO.setCertificateTypeCode(String.valueOf(map.get("certificateTypeCode")));
		}
		if (map.containsKey("certificateTypeName") && map.get("certificateTypeName") != null) {
			accountDTO.setCertificateTypeName(String.valueOf(map.get("certificateTypeName")));
		}
		if (map.containsKey("certificateNumber") && map.get("certificateNumber") != null) {
			// The stored number is passed through SafetyDataCodecUtil's decode first, and the
			// decoded text is upper-cased, so a decoded "ab12" is kept as "AB12". No other field
			// is decoded.
			accountDTO.setCertificateNumber(SafetyDataCodecUtil.instance().decode(String.valueOf(map.get("certificateNumber"))).toUpperCase());
		}
		if (map.containsKey("birthday") && map.get("birthday") != null) {
			accountDTO.setBirthday(String.valueOf(map.get("birthday")));
		}
		if (map.containsKey("genderId") && map.get("genderId") != null) {
			accountDTO.setGenderId(String.valueOf(map.get("genderId")));
		}
		if (map.containsKey("genderCode") && map.get("genderCode") != null) {
			accountDTO.setGenderCode(String.valueOf(map.get("genderCode")));
		}
		if (map.containsKey("genderName") && map.get("genderName") != null) {
			accountDTO.setGenderName(String.valueOf(map.get("genderName")));
		}
		if (map.containsKey("nationId") && map.get("nationId") != null) {
			accountDTO.setNationId(String.valueOf(map.get("nationId")));
		}
		if (map.containsKey("nationCode") && map.get("nationCode") != null) {
			accountDTO.setNationCode(String.valueOf(map.get("nationCode")));
		}
		if (map.containsKey("nationName") && map.get("nationName") != null) {
			accountDTO.setNationName(String.valueOf(map.get("nationName")));
		}
		if (map.containsKey("countryId") && map.get("countryId") != null) {
			accountDTO.setCountryId(String.valueOf(map.get("countryId")));
		}
		if (map.containsKey("countryCode") && map.get("countryCode") != null) {
			accountDTO.setCountryCode(String.valueOf(map.get("countryCode")));
		}
		if (map.containsKey("countryName") && map.get("countryName") != null) {
			accountDTO.setCountryName(String.valueOf(map.get("countryName")));
		}
		if (map.containsKey("addressId") && map.get("addressId") != null) {
			accountDTO.setAddressId(String.valueOf(map.get("addressId")));
		}
		if (map.containsKey("addressCode") && map.get("addressCode") != null) {
			accountDTO.setAddressCode(String.valueOf(map.get("addressCode")));
		}
		if (map.containsKey("addressName") && map.get("addressName") != null) {
			accountDTO.setAddressName(String.valueOf(map.get("addressName")));
		}
		if (map.containsKey("phoneNumber") && map.get("phoneNumber") != null) {
			accountDTO.setPhoneNumber(String.valueOf(map.get("phoneNumber")));
		}
		if (map.containsKey("email") && map.get("email") != null) {
			accountDTO.setEmail(String.valueOf(map.get("email")));
		}
		// Fields for keys the map lacked remain null, so callers check each getter for null rather
		// than for an empty string.
		return accountDTO;
	}

	/**
	 * Reads a 1/0 column as a Boolean by comparing text, so the Integer 1, the Long 1 and the
	 * string "1" all give true.
	 */
	private static Boolean getFlag(Map map, String key) {
		if (map.containsKey(key) && map.get(key) != null) {
			// String.valueOf is what lets numeric and string columns compare alike; "01" or " 1"
			// would not match either branch.
			String flag = String.valueOf(map.get(key));
			if ("1".equals(flag)) {
				return true;
			}
			else if ("0".equals(flag)) {
				return false;
			}
		}
		// Null stands for an absent key, a null value or any text other than "1" and "0", such as
		// "true" or "2".
		return null;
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserUid() {
		return userUid;
	}

	public void setUserUid(String userUid) {
		this.userUid = userUid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNameSpelling() {
		return nameSpelling;
	}

	public void setNameSpelling(String nameSpelling) {
		this.nameSpelling = nameSpelling;
	}

	public String getFullNameSpelling() {
		return fullNameSpelling;
	}

	public void setFullNameSpelling(String fullNameSpelling) {
		this.fullNameSpelling = fullNameSpelling;
	}

	public String getIdentityTypeId() {
		return identityTypeId;
	}

	public void setIdentityTypeId(String identityTypeId) {
		this.identityTypeId = identityTypeId;
	}

	public String getIdentityTypeCode() {
		return identityTypeCode;
	}

	public void setIdentityTypeCode(String identityTypeCode) {
		this.identityTypeCode = identityTypeCode;
	}

	public String getIdentityTypeName() {
		return identityTypeName;
	}

	public void setIdentityTypeName(String identityTypeName) {
		this.identityTypeName = identityTypeName;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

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

	/**
	 * Returns a Boolean, so a caller unboxing it must handle null when the map had no usable flag.
	 */
	public Boolean getActivation() {
		return activation;
	}

	/**
	 * Accepts null as well, which is how convertFromMap records an unknown activation state.
	 */
	public void setActivation(Boolean activation) {
		this.activation = activation;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAccountExpiryDate() {
		return accountExpiryDate;
	}

	public void setAccountExpiryDate(String accountExpiryDate) {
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

	public String getCertificateTypeId() {
		return certificateTypeId;
	}

	public void setCertificateTypeId(String certificateTypeId) {
		this.certificateTypeId = certificateTypeId;
	}

	public String getCertificateTypeCode() {
		return certificateTypeCode;
	}

	public void setCertificateTypeCode(String certificateTypeCode) {
		this.certificateTypeCode = certificateTypeCode;
	}

	public String getCertificateTypeName() {
		return certificateTypeName;
	}

	public void setCertificateTypeName(String certificateTypeName) {
		this.certificateTypeName = certificateTypeName;
	}

	public String getCertificateNumber() {
		return certificateNumber;
	}

	/**
	 * Stores the value as given. Decoding and upper-casing happen only in convertFromMap, so a
	 * caller setting this directly supplies the final form.
	 */
	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGenderId() {
		return genderId;
	}

	public void setGenderId(String genderId) {
		this.genderId = genderId;
	}

	public String getGenderCode() {
		return genderCode;
	}

	public void setGenderCode(String genderCode) {
		this.genderCode = genderCode;
	}

	public String getGenderName() {
		return genderName;
	}

	public void setGenderName(String genderName) {
		this.genderName = genderName;
	}

	public String getNationId() {
		return nationId;
	}

	public void setNationId(String nationId) {
		this.nationId = nationId;
	}

	public String getNationCode() {
		return nationCode;
	}

	public void setNationCode(String nationCode) {
		this.nationCode = nationCode;
	}

	public String getNationName() {
		return nationName;
	}

	public void setNationName(String nationName) {
		this.nationName = nationName;
	}

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getAddressCode() {
		return addressCode;
	}

	public void setAddressCode(String addressCode) {
		this.addressCode = addressCode;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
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

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	/**
	 * Keeps the caller's map itself, not a copy, so later changes to that map show through
	 * getAttributes.
	 */
	public void setAttributes(Map<String, Object> attributes) {
		this.attributes = attributes;
	}

}
