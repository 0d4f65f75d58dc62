/*
 * Extends the group-role grant entity with names meant for display: role, system, application,
 * business domain, group and group description. Values are set through the six-argument
 * constructor or the setters and read back through the getters, with nothing derived between them.
 */
package com.mirario.goa.biz.remote.dto;

import com.mirario.goa.biz.remote.entity.GrantedGroupRole;

public class AuditRoleGrantedGroupRole extends GrantedGroupRole {

	/**
	 * Explicit serialization identity for this subclass, declared separately from its superclass.
	 */
	private static final long serialVersionUID = -8759915774486868720L;
	private String roleName;
	private String systemName;
	private String applicationName;
	private String businessDomainName;
	private String groupName;
	private String groupDescription;
	
	/**
	 * Lists only the six fields declared here, each read through its getter; inherited values are
	 * left out.
	 */
	@Override
	public String toString() {
		return "AuditRoleGrantedGroupRole(roleName=" + this.getRoleName() + ", systemName=" + this.getSystemName()
				+ ", applicationName=" + this.getApplicationName() + ", businessDomainName="
				+ this.getBusinessDomainName() + ", groupName=" + this.getGroupName() + ", groupDescription="
				+ this.getGroupDescription() + ")";
	}

	public AuditRoleGrantedGroupRole() {

	}

	/**
	 * Parameters are all Strings in field declaration order, so callers must match that order
	 * exactly; the superclass's no-argument constructor runs implicitly first.
	 */
	public AuditRoleGrantedGroupRole(String roleName, String systemName, String applicationName,
			String businessDomainName, String groupName, String groupDescription) {
		this.roleName = roleName;
		this.systemName = systemName;
		this.applicationName = applicationName;
		this.businessDomainName = businessDomainName;
		this.groupName = groupName;
		this.groupDescription = groupDescription;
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

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getBusinessDomainName() {
		return businessDomainName;
	}

	public void setBusinessDomainName(String businessDomainName) {
		this.businessDomainName = businessDomainName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupDescription() {
		return groupDescription;
	}

	public void setGroupDescription(String groupDescription) {
		this.groupDescription = groupDescription;
	}

}
