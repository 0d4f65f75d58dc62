/*
 * Builds a flat, serializable record of one account's post in one group and organization from a
 * keyed row map, then exposes it through plain getters and setters. convertFromMap reads each
 * property under a key spelled exactly like the property, so a query alias that differs in
 * spelling or case leaves that property unset. Every String property goes through
 * MapBeanUtils.getString, the expiry through toDate and the data-center flag through
 * MapBeanUtils.getBoolean. Beyond that conversion the object holds no logic and shares no state.
 */
package com.mirario.goa.biz.model;

import com.mirario.goa.common.utils.MapBeanUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * One account holding a post (group) in one organization, mapped by column alias from the
 * GroupOrganizationAccountRepository row queries; as a request item only groupId and accountId
 * are read.
 */
public class GroupOrganizationAccountModel implements Serializable {

	private static final long serialVersionUID = -3092735561618820847L;

	private String id;
	private String accountId;
	private String groupId;
	/**
	 * Organization of the post, read from the "organizationId" key; kept apart from
	 * accountOrganizationId, which comes from its own key, so the two may differ for the same
	 * account.
	 */
	private String organizationId;
	private String accountName;
	private String groupCode;
	private String groupName;
	private String organizationCode;
	private String organizationName;
	private String userName;
	/**
	 * The account's own organization, filled from the three "accountOrganization…" keys
	 * independently of the post's organization fields.
	 */
	private String accountOrganizationId;
	private String accountOrganizationCode;
	private String accountOrganizationName;
	private String accountIdentityTypeId;
	private String accountIdentityTypeCode;
	private String accountIdentityTypeName;
	/**
	 * Held as a String and read with getString, so no date parsing or format check happens in this
	 * class.
	 */
	private String birthday;
	private String state;
	/**
	 * The only Date property, and the only one filled through toDate instead of a MapBeanUtils
	 * call.
	 */
	private Date accountExpiryDate;
	/**
	 * Boxed Boolean that stays null until set, so code that unboxes getIsDataCenter into a boolean
	 * needs a null check first.
	 */
	private Boolean isDataCenter;

	/**
	 * Creates a new model and copies each value out of the raw map by key. This method itself
	 * requires no key to be present; what an absent or oddly typed value turns into is decided by
	 * MapBeanUtils for every property except the expiry.
	 */
	public static GroupOrganizationAccountModel convertFromMap(Map map) {
		GroupOrganizationAccountModel model = new GroupOrganizationAccountModel();
		model.setId(MapBeanUtils.getString(map, "id"));
		model.setAccountId(MapBeanUtils.getString(map, "accountId"));
		model.setGroupId(MapBeanUtils.getString(map, "groupId"));
		model.setOrganizationId(MapBeanUtils.getString(map, "organizationId"));
		model.setAccountName(MapBeanUtils.getString(map, "accountName"));
		model.setGroupCode(MapBeanUtils.getString(map, "groupCode"));
		model.setGroupName(MapBeanUtils.getString(map, "groupName"));
		model.setOrganizationCode(MapBeanUtils.getString(map, "organizationCode"));
		model.setOrganizationName(MapBeanUtils.getString(map, "organizationName"));
		model.setUserName(MapBeanUtils.getString(map, "userName"));
		model.setAccountOrganizationId(MapBeanUtils.getString(map, "accountOrganizationId"));
		model.setAccountOrganizationCode(MapBeanUtils.getString(map, "accountOrganizationCode"));
		model.setAccountOrganizationName(MapBeanUtils.getString(map, "accountOrganizationName"));
		model.setAccountIdentityTypeId(MapBeanUtils.getString(map, "accountIdentityTypeId"));
		model.setAccountIdentityTypeCode(MapBeanUtils.getString(map, "accountIdentityTypeCode"));
		model.setAccountIdentityTypeName(MapBeanUtils.getString(map, "accountIdentityTypeName"));
		model.setBirthday(MapBeanUtils.getString(map, "birthday"));
		model.setState(MapBeanUtils.getString(map, "state"));
		// Routed through toDate so that a driver value already typed as a Date is kept as it is
		// rather than passed to the helper's conversion.
		model.setAccountExpiryDate(toDate(map, "accountExpiryDate"));
		model.setIsDataCenter(MapBeanUtils.getBoolean(map, "isDataCenter"));
		return model;
	}

	/**
	 * Returns the stored object itself when it is a java.util.Date; java.sql.Timestamp and
	 * java.sql.Date pass this test as subclasses and are returned as they are. Any other value,
	 * including null or a String, is left to MapBeanUtils.getDate.
	 */
	private static Date toDate(Map map, String key) {
		Object value = map.get(key);
		return value instanceof Date ? (Date) value : MapBeanUtils.getDate(map, key);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAccountOrganizationId() {
		return accountOrganizationId;
	}

	public void setAccountOrganizationId(String accountOrganizationId) {
		this.accountOrganizationId = accountOrganizationId;
	}

	public String getAccountOrganizationCode() {
		return accountOrganizationCode;
	}

	public void setAccountOrganizationCode(String accountOrganizationCode) {
		this.accountOrganizationCode = accountOrganizationCode;
	}

	public String getAccountOrganizationName() {
		return accountOrganizationName;
	}

	public void setAccountOrganizationName(String accountOrganizationName) {
		this.accountOrganizationName = accountOrganizationName;
	}

	public String getAccountIdentityTypeId() {
		return accountIdentityTypeId;
	}

	public void setAccountIdentityTypeId(String accountIdentityTypeId) {
		this.accountIdentityTypeId = accountIdentityTypeId;
	}

	public String getAccountIdentityTypeCode() {
		return accountIdentityTypeCode;
	}

	public void setAccountIdentityTypeCode(String accountIdentityTypeCode) {
		this.accountIdentityTypeCode = accountIdentityTypeCode;
	}

	public String getAccountIdentityTypeName() {
		return accountIdentityTypeName;
	}

	public void setAccountIdentityTypeName(String accountIdentityTypeName) {
		this.accountIdentityTypeName = accountIdentityTypeName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Date getAccountExpiryDate() {
		return accountExpiryDate;
	}

	public void setAccountExpiryDate(Date accountExpiryDate) {
		this.accountExpiryDate = accountExpiryDate;
	}

	public Boolean getIsDataCenter() {
		return isDataCenter;
	}

	public void setIsDataCenter(Boolean isDataCenter) {
		this.isDataCenter = isDataCenter;
	}
}
