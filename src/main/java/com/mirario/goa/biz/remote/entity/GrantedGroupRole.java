/*
 * Serializable record of one role grant to one group, holding the group id, the role id and a
 * grant expiry date on top of the fields inherited from ABaseDomain.
 */
package com.mirario.goa.biz.remote.entity;

import com.mirario.goa.common.domain.ABaseDomain;

import java.util.Date;

/**
 * 用户组被授予的角色
 *
 */
public class GrantedGroupRole extends ABaseDomain {

	private static final long serialVersionUID = -1629299092060121775L;

	private String groupId;
	private String roleId;
	private Date grantExpiredDate;

	/**
	 * Shows just the three fields declared here; nothing inherited from ABaseDomain is printed,
	 * since super.toString is never called.
	 */
	@Override
	public String toString() {
		return "GrantedGroupRole(groupId=" + this.getGroupId() + ", roleId=" + this.getRoleId()
				+ ", grantExpiredDate=" + this.getGrantExpiredDate() + ")";
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public Date getGrantExpiredDate() {
		return grantExpiredDate;
	}

	public void setGrantExpiredDate(Date grantExpiredDate) {
		this.grantExpiredDate = grantExpiredDate;
	}
}
