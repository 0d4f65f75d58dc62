/*
 * Records one role group granted to a user group, together with an expiry date, on top of the
 * shared base domain type. AuditRolegroupGrantedGroupRolegroup adds display names on top of it;
 * the accessors here store and return values as given.
 */
package com.mirario.goa.biz.remote.entity;

import com.mirario.goa.common.domain.ABaseDomain;

import java.util.Date;

/**
 * 用户组被授予的角色组
 *
 */
public class GrantedGroupRolegroup extends ABaseDomain {

	private static final long serialVersionUID = 455374283401389194L;
	
	private String groupId;
	private String rolegroupId;
	/**
	 * The setter keeps the caller's own Date instance, so later changes the caller makes to it
	 * show up in this record.
	 */
	private Date grantExpiredDate;
	
	@Override
	public String toString() {
		return "GrantedGroupRolegroup(groupId=" + this.getGroupId() + ", rolegroupId="
				+ this.getRolegroupId() + ", grantExpiredDate=" + this.getGrantExpiredDate() + ")";
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getRolegroupId() {
		return rolegroupId;
	}

	public void setRolegroupId(String rolegroupId) {
		this.rolegroupId = rolegroupId;
	}

	public Date getGrantExpiredDate() {
		return grantExpiredDate;
	}

	public void setGrantExpiredDate(Date grantExpiredDate) {
		this.grantExpiredDate = grantExpiredDate;
	}

}
