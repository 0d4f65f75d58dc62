/*
 * Extends the account-role grant entity with display values: the role and system names, account
 * and user names, gender, identity type and organization. Only these added fields are declared and
 * printed here. Both constructors leave everything inherited as the superclass's no-argument
 * constructor sets it, since neither passes anything up.
 */
package com.mirario.goa.biz.remote.dto;

import com.mirario.goa.biz.remote.entity.GrantedAccountRole;

public class AuditRoleGrantedAccountRole extends GrantedAccountRole {

	/**
	 * Explicit serialization identity for this subclass; keep it unchanged while earlier
	 * serialized copies may still need to be read.
	 */
	private static final long serialVersionUID = -4516075190835932444L;
	
	private String roleName;	// 角色名称
	private String systemName;	// 系统名称
	private String accountName;
	private String userName;
	private String genderName;
	/**
	 * identityTypeId and organizationId sit beside their names, so a caller can carry both the
	 * code and its label for the same value; nothing here keeps each pair consistent.
	 */
	private String identityTypeId;
	private String identityTypeName;
	private String organizationId;
	private String organizationName;
	
	/**
	 * Prints only the nine fields declared in this class, read through their getters; inherited
	 * values do not appear in this output.
	 */
	@Override
	public String toString() {
		return "AuditRoleGrantedAccountRole(roleName=" + this.getRoleName() + ", systemName=" + this.getSystemName()
				+ ", accountName=" + this.getAccountName() + ", userName=" + this.getUserName() + ", genderName="
				+ this.getGenderName() + ", identityTypeId=" + this.getIdentityTypeId() + ", identityTypeName="
				+ this.getIdentityTypeName() + ", organizationId=" + this.getOrganizationId() + ", organizationName="
				+ this.getOrganizationName() + ")";
	}

	/**
	 * Leaves all nine added fields null.
	 */
	public AuditRoleGrantedAccountRole() {

	}

	/**
	 * Nine String parameters, all positional, so a swapped argument compiles silently; the call to
	 * the superclass's no-argument constructor is implicit and runs first.
	 */
	public AuditRoleGrantedAccountRole(String roleName, String systemName, String accountName, String userName,
			String genderName, String identityTypeId, String identityTypeName, String organizationId,
			String organizationName) {
		this.roleName = roleName;
		this.systemName = systemName;
		this.accountName = accountName;
		this.userName = userName;
		this.genderName = genderName;
		this.identityTypeId = identityTypeId;
		this.identityTypeName = identityTypeName;
		this.organizationId = organizationId;
		this.organizationName = organizationName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getSystemName() {
		return systemName;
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
