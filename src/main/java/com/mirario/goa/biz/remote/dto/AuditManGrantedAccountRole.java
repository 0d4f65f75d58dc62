/*
 * Carries one role granted to an account as a flat, serializable record of plain strings and
 * integer flags, with no behaviour beyond holding values. An object is built either empty and
 * filled through the setters, or all at once through the eleven-argument constructor. toString
 * reads every field back through its getter.
 */
package com.mirario.goa.biz.remote.dto;

import java.io.Serializable;

public class AuditManGrantedAccountRole implements Serializable {

	/**
	 * Fixed explicitly so the serialized form stays readable across recompiles; changing it makes
	 * previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -123749694506267005L;

	private String id;
	private String roleType;
	/**
	 * Kept as text rather than a Date, so no parsing or format check happens here; whatever string
	 * the caller supplies is returned unchanged.
	 */
	private String grantExpiredDate;// 授权过期时间
	private String rolePk;
	private String roleGroupName;// 角色分组名称
	private String roleName;// 角色名称
	private String applicationName;
	private String businessDomainName;
	/**
	 * The three grant flags are boxed Integers, so each may be null and must be null-checked
	 * before unboxing to int.
	 */
	private Integer canGrant;
	private Integer canDataGrant;
	private Integer canManGrant;

	/**
	 * Each value goes through its getter, so a subclass overriding a getter changes this output;
	 * null fields print as "null".
	 */
	@Override
	public String toString() {
		return "AuditManGrantedAccountRole(id=" + this.getId() + ", roleType=" + this.getRoleType()
				+ ", grantExpiredDate=" + this.getGrantExpiredDate() + ", rolePk=" + this.getRolePk()
				+ ", roleGroupName=" + this.getRoleGroupName() + ", roleName=" + this.getRoleName()
				+ ", applicationName=" + this.getApplicationName() + ", businessDomainName="
				+ this.getBusinessDomainName() + ", canGrant=" + this.getCanGrant() + ", canDataGrant="
				+ this.getCanDataGrant() + ", canManGrant=" + this.getCanManGrant() + ")";
	}

	/**
	 * Leaves every field null until the setters fill it.
	 */
	public AuditManGrantedAccountRole() {

	}

	/**
	 * Assigns arguments straight to fields without checks. The first eight parameters are all
	 * Strings, so swapping two of them still compiles; keep call sites in this exact order, with
	 * the three Integer flags last.
	 */
	public AuditManGrantedAccountRole(String id, String roleType, String grantExpiredDate, String rolePk,
			String roleGroupName, String roleName, String applicationName, String businessDomainName, Integer canGrant,
			Integer canDataGrant, Integer canManGrant) {
		this.id = id;
		this.roleType = roleType;
		this.grantExpiredDate = grantExpiredDate;
		this.rolePk = rolePk;
		this.roleGroupName = roleGroupName;
		this.roleName = roleName;
		this.applicationName = applicationName;
		this.businessDomainName = businessDomainName;
		this.canGrant = canGrant;
		this.canDataGrant = canDataGrant;
		this.canManGrant = canManGrant;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public String getRoleType() {
		return roleType;
	}

	public String getGrantExpiredDate() {
		return grantExpiredDate;
	}

	public void setGrantExpiredDate(String grantExpiredDate) {
		this.grantExpiredDate = grantExpiredDate;
	}

	public String getRolePk() {
		return rolePk;
	}

	public void setRolePk(String rolePk) {
		this.rolePk = rolePk;
	}

	public String getRoleGroupName() {
		return roleGroupName;
	}

	public void setRoleGroupName(String roleGroupName) {
		this.roleGroupName = roleGroupName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setBusinessDomainName(String businessDomainName) {
		this.businessDomainName = businessDomainName;
	}

	public String getBusinessDomainName() {
		return businessDomainName;
	}

	public void setCanGrant(Integer canGrant) {
		this.canGrant = canGrant;
	}

	public Integer getCanGrant() {
		return canGrant;
	}

	public void setCanDataGrant(Integer canDataGrant) {
		this.canDataGrant = canDataGrant;
	}

	public Integer getCanDataGrant() {
		return canDataGrant;
	}

	public void setCanManGrant(Integer canManGrant) {
		this.canManGrant = canManGrant;
	}

	public Integer getCanManGrant() {
		return canManGrant;
	}
}
