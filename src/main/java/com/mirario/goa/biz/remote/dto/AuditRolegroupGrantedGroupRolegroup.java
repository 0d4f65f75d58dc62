/*
 * Extends the group-rolegroup grant entity with three display strings: the role group's name plus
 * the group's name and description. The inherited group id, role-group id and expiry date are
 * neither set nor printed here.
 */
package com.mirario.goa.biz.remote.dto;

import com.mirario.goa.biz.remote.entity.GrantedGroupRolegroup;

public class AuditRolegroupGrantedGroupRolegroup extends GrantedGroupRolegroup {

	private static final long serialVersionUID = 3845061407547712820L;
	private String roleGroupName;
	private String groupName;
	private String groupDescription;

	/**
	 * Prints only roleGroupName, groupName and groupDescription, so groupId, rolegroupId and
	 * grantExpiredDate from the superclass never appear in this output.
	 */
	@Override
	public String toString() {
		return "AuditRolegroupGrantedGroupRolegroup(roleGroupName=" + this.getRoleGroupName() + ", groupName="
				+ this.getGroupName() + ", groupDescription=" + this.getGroupDescription() + ")";
	}

	public AuditRolegroupGrantedGroupRolegroup() {

	}

	/**
	 * Sets only the three added fields; the inherited groupId, rolegroupId and grantExpiredDate
	 * stay null until their own setters are called.
	 */
	public AuditRolegroupGrantedGroupRolegroup(String roleGroupName, String groupName, String groupDescription) {
		this.roleGroupName = roleGroupName;
		this.groupName = groupName;
		this.groupDescription = groupDescription;
	}

	public void setRoleGroupName(String roleGroupName) {
		this.roleGroupName = roleGroupName;
	}

	public String getRoleGroupName() {
		return roleGroupName;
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
