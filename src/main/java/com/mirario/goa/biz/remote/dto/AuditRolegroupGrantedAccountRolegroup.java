/*
 * Extends the account-rolegroup grant entity with eight descriptive strings: the role group name,
 * the account and user names, a gender name, an identity type id and name, and an organization id
 * and name. They carry no logic and are only set and read through plain accessors, so the
 * inherited grant properties and these names are filled independently.
 */
package com.mirario.goa.biz.remote.dto;

import com.mirario.goa.biz.remote.entity.GrantedAccountRolegroup;

/**
 * Account-rolegroup grant plus the role group name and the account's display names, for audit
 * listings.
 */
public class AuditRolegroupGrantedAccountRolegroup extends GrantedAccountRolegroup {

	private static final long serialVersionUID = 2939995795415275963L;

	private String roleGroupName;
	private String accountName;
	private String userName;
	private String genderName;
	/**
	 * Id of the identity type, kept alongside identityTypeName; neither field is derived from the
	 * other.
	 */
	private String identityTypeId;
	private String identityTypeName;
	/**
	 * Id of the organization, kept alongside organizationName; the two are set separately.
	 */
	private String organizationId;
	private String organizationName;

	/**
	 * Lists only the eight fields declared in this class and does not call super.toString, so none
	 * of the inherited grant properties appear in the text. A field left unset prints as "null"
	 * through string concatenation.
	 */
	@Override
	public String toString() {
		return "AuditRolegroupGrantedAccountRolegroup(roleGroupName=" + this.getRoleGroupName() + ", accountName="
				+ this.getAccountName() + ", userName=" + this.getUserName() + ", genderName=" + this.getGenderName()
				+ ", identityTypeId=" + this.getIdentityTypeId() + ", identityTypeName=" + this.getIdentityTypeName()
				+ ", organizationId=" + this.getOrganizationId() + ", organizationName=" + this.getOrganizationName()
				+ ")";
	}

	public String getRoleGroupName() {
		return roleGroupName;
	}

	public void setRoleGroupName(String roleGroupName) {
		this.roleGroupName = roleGroupName;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGenderName() {
		return genderName;
	}

	public void setGenderName(String genderName) {
		this.genderName = genderName;
	}

	public String getIdentityTypeId() {
		return identityTypeId;
	}

	public void setIdentityTypeId(String identityTypeId) {
		this.identityTypeId = identityTypeId;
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

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}
}
