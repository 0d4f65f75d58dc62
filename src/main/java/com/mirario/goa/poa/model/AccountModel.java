/*
 * Flat, serializable view of an account with its user, identity type and organization, built
 * either from an Account entity or from a key/value map. The identity type, organization and
 * certificate type objects are kept out of JSON. Instead, getters derive their id, code and name.
 * Those getters prefer the flat string fields, which a map fills, and fall back to the objects,
 * which an entity fills. So an entity-built model and a map-built model expose the same derived
 * properties even though they fill different fields.
 */
package com.mirario.goa.poa.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.system.domain.Dictionary;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

public class AccountModel implements Serializable {
	
	private static final long serialVersionUID = 1760475929621574676L;

	private String accountId;
	
	private String accountName;
	
	/**
	 * Kept out of JSON. Its id, code and name are exposed only through the getIdentityType*
	 * getters, which read it when the flat fields are empty.
	 */
	@JsonIgnore
	private IdentityType identityType;
	/**
	 * Same arrangement as identityType, exposed through the getOrganization* getters.
	 */
	@JsonIgnore
	private Organization organization;
	
	private Boolean activation;
	
	private AccountState state;
	
	private Date accountExpiryDate;
	
	private String userId;

	private String userNo;
	
	private String name;
	
	/**
	 * Set only by convertFromAccount. The getCertificateType* getters expose it, so models built
	 * from a map report empty certificate fields.
	 */
	@JsonIgnore
	private Dictionary certificateType;
	
	private String certificateNumber;
	//pk
	private String identityTypeId;
	private String identityTypeCode;
	private String identityTypeName;
	//pk
	private String organizationId;
	private String organizationCode;
	private String organizationName;

	/**
	 * Copies values straight from the entity and leaves the flat identity type and organization
	 * strings null, so the getters fall back to the referenced objects. The account must have a
	 * user, because five values are read through getUser(). The certificate number comes from the
	 * raw accessor.
	 */
	public static AccountModel convertFromAccount(Account account) {
		AccountModel accountModel = new AccountModel();
		accountModel.setAccountId(account.getId());
		accountModel.setAccountName(account.getAccountName());
		accountModel.setIdentityType(account.getIdentityType());
		accountModel.setOrganization(account.getOrganization());
		accountModel.setActivation(account.getActivation());
		accountModel.setState(account.getState());
		accountModel.setAccountExpiryDate(account.getAccountExpiryDate());
		accountModel.setUserId(account.getUser().getId());
		accountModel.setUserNo(account.getUser().getUid());
		accountModel.setName(account.getUser().getName());
		accountModel.setCertificateType(account.getUser().getCertificateType());
		accountModel.setCertificateNumber(account.getUser().getCertificateNumberRaw());
		return accountModel;
	}

	/**
	 * Returns null when the key is absent or mapped to null, and otherwise the value's text form;
	 * for example, a Long 42 becomes "42".
	 */
	private static String getString(Map map, String key) {
		if (map.containsKey(key) && map.get(key) != null)
			return String.valueOf(map.get(key));
		return null;
	};
	
	/**
	 * Map keys mostly match field names, with three exceptions: id fills accountId, userUid fills
	 * userNo and userName fills name. An absent key leaves its field null. Certificate type and
	 * number are never read from the map.
	 */
	public static AccountModel convertFromMap(Map map) {
		AccountModel model = new AccountModel();
		if (map.containsKey("id")) {
			String accountId = getString(map, "id");
			model.setAccountId(accountId);
		}
		if (map.containsKey("accountName"))
			model.setAccountName(getString(map, "accountName"));


		if (map.containsKey("identityTypeId"))
			model.setIdentityTypeId(getString(map, "identityTypeId"));
		if (map.containsKey("identityTypeCode"))
			model.setIdentityTypeCode(getString(map, "identityTypeCode"));
		if (map.containsKey("identityTypeName"))
			model.setIdentityTypeName(getString(map, "identityTypeName"));

		if (map.containsKey("organizationId"))
			model.setOrganizationId(getString(map, "organizationId"));
		if (map.containsKey("organizationCode"))
			model.setOrganizationCode(getString(map, "organizationCode"));
		if (map.containsKey("organizationName"))
			model.setOrganizationName(getString(map, "organizationName"));

		// True only when the value's text is exactly "1": Integer 1 or "1" give true, while 0, "0"
		// or Boolean true (text "true") give false. A null value leaves activation null rather
		// than false.
		if (map.containsKey("activation") && map.get("activation") != null)
			model.setActivation("1".equals(getString(map, "activation")));
		// valueOf needs the exact constant name. Any other text throws IllegalArgumentException,
		// which ends the whole conversion.
		if (map.containsKey("state") && map.get("state") != null)
			model.setState(AccountState.valueOf(getString(map, "state")));
		if (map.containsKey("accountExpiryDate") && map.get("accountExpiryDate") != null) {
			String accountExpiryDate = getString(map, "accountExpiryDate");
			// An empty string is skipped, leaving the expiry date null.
			if (accountExpiryDate != null && !accountExpiryDate.isEmpty()) {
				try {
					// parseDate must consume the whole text with this pattern and parses
					// leniently, so month 13 rolls into January of the next year. Text with a time
					// part fails with ParseException, as does the toString of a Date object. The
					// exception is caught here and the date stays null.
					model.setAccountExpiryDate(DateUtils.parseDate(accountExpiryDate,"yyyy-MM-dd"));
				} catch (ParseException e) {
				}
			}
		}
		if (map.containsKey("userId"))
			model.setUserId(getString(map, "userId"));
		if (map.containsKey("userUid")) {
			String userNo = getString(map, "userUid");
			model.setUserNo(userNo);
		}
		if (map.containsKey("userName"))
			model.setName(getString(map, "userName"));
		return model;
	}

	/**
	 * @return the identityType id
	 */
	public String getIdentityTypeId() {
		// An empty flat value counts as missing, so "" falls through to identityType. Null comes
		// back only when both sources are absent. The code and name getters below follow the same
		// order.
		if(StringUtils.isNotEmpty(identityTypeId)) {
			return identityTypeId;
		}

		if(identityType != null) {
			return this.identityType.getId();
		}
		return null;
	}
	
	public String getIdentityTypeCode(){
		if(StringUtils.isNotEmpty(identityTypeCode)) {
			return identityTypeCode;
		}

		if(identityType != null) {
			return this.identityType.getCode();
		}
		return null;
	}
	
	public String getIdentityTypeName(){
		if(StringUtils.isNotEmpty(identityTypeName)) {
			return identityTypeName;
		}

		if(identityType != null) {
			return this.identityType.getName();
		}
		return null;
	}

	/**
	 * @return the organization id
	 */
	public String getOrganizationId() {
		// Same precedence for organization: a non-empty organizationId from the map wins, and
		// otherwise the referenced organization's id is used.
		if(StringUtils.isNotEmpty(organizationId)) {
			return organizationId;
		}
		if(organization != null){
			return this.organization.getId();
		}
		return null;
	}
	
	public String getOrganizationCode(){
		if(StringUtils.isNotEmpty(organizationCode)) {
			return organizationCode;
		}
		if(organization != null){
			return this.organization.getCode();
		}
		return null;
	}
	
	public String getOrganizationName(){
		if(StringUtils.isNotEmpty(organizationName)) {
			return organizationName;
		}
		if(organization != null){
			return this.organization.getName();
		}
		return null;
	}
	
	/**
	 * @return the certificateType id
	 */
	public String getCertificateTypeId() {
		// Unlike the identity type and organization getters, the certificate getters return an
		// empty string rather than null when no certificate type is set.
		if(certificateType == null){
			return StringUtils.EMPTY;
		}
		return certificateType.getId();
	}
	
	/**
	 * @return the certificateType code
	 */
	public String getCertificateTypeCode() {
		if(certificateType == null){
			return StringUtils.EMPTY;
		}
		return certificateType.getCode();
	}
	
	/**
	 * @return the certificateType name
	 */
	public String getCertificateTypeName() {
		if(certificateType == null){
			return StringUtils.EMPTY;
		}
		return certificateType.getName();
	}
	
	/**
	 * @return the accountId
	 */
	public String getAccountId() {
		return accountId;
	}

	/**
	 * @param accountId the accountId to set
	 */
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * @return the accountName
	 */
	public String getAccountName() {
		return accountName;
	}

	/**
	 * @param accountName the accountName to set
	 */
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	/**
	 * @return the identityType
	 */
	public IdentityType getIdentityType() {
		return identityType;
	}

	/**
	 * @param identityType the identityType to set
	 */
	public void setIdentityType(IdentityType identityType) {
		this.identityType = identityType;
	}

	/**
	 * @return the organization
	 */
	public Organization getOrganization() {
		return organization;
	}

	/**
	 * @param organization the organization to set
	 */
	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	/**
	 * @return the activation
	 */
	public Boolean getActivation() {
		return activation;
	}

	/**
	 * @param activation the activation to set
	 */
	public void setActivation(Boolean activation) {
		this.activation = activation;
	}

	/**
	 * @return the state
	 */
	public AccountState getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(AccountState state) {
		this.state = state;
	}

	/**
	 * @return the accountExpiryDate
	 */
	public Date getAccountExpiryDate() {
		return accountExpiryDate;
	}

	/**
	 * @param accountExpiryDate the accountExpiryDate to set
	 */
	public void setAccountExpiryDate(Date accountExpiryDate) {
		this.accountExpiryDate = accountExpiryDate;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the userNo
	 */
	public String getUserNo() {
		return userNo;
	}

	/**
	 * @param userNo the userNo to set
	 */
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the certificateType
	 */
	public Dictionary getCertificateType() {
		return certificateType;
	}

	/**
	 * @param certificateType the certificateType to set
	 */
	public void setCertificateType(Dictionary certificateType) {
		this.certificateType = certificateType;
	}

	/**
	 * @return the certificateNumber
	 */
	public String getCertificateNumber() {
		return certificateNumber;
	}

	/**
	 * @param certificateNumber the certificateNumber to set
	 */
	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public void setIdentityTypeId(String identityTypeId) {
		this.identityTypeId = identityTypeId;
	}

	public void setIdentityTypeCode(String identityTypeCode) {
		this.identityTypeCode = identityTypeCode;
	}

	public void setIdentityTypeName(String identityTypeName) {
		this.identityTypeName = identityTypeName;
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

}
