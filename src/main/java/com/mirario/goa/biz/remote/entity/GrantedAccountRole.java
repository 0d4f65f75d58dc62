/*
 * Serializable record of one role grant to one account, holding the account id, the role id and a
 * grant expiry date on top of the fields inherited from ABaseDomain.
 */
package com.mirario.goa.biz.remote.entity;

import com.mirario.goa.common.domain.ABaseDomain;

import java.util.Date;

/**
 * 账号被授予的角色
 *
 */
public class GrantedAccountRole extends ABaseDomain {

	private static final long serialVersionUID = 1206429010915011054L;

	private String accountId;
	private String roleId;
	private Date grantExpiredDate;

	/**
	 * Prints only the three fields declared here; inherited ABaseDomain fields are left out
	 * because super.toString is not called.
	 */
	@Override
	public String toString() {
		return "GrantedAccountRole(accountId=" + this.getAccountId() + ", roleId=" + this.getRoleId()
				+ ", grantExpiredDate=" + this.getGrantExpiredDate() + ")";
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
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
