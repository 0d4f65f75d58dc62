/*
 * Records one role group granted to an account, together with an expiry date, on top of the shared
 * base domain type. Accessors store and return each value as given, and toString prints the three
 * fields declared here.
 */
package com.mirario.goa.biz.remote.entity;

import com.mirario.goa.common.domain.ABaseDomain;

import java.util.Date;

/**
 * 账号被授予的角色组
 *
 */
public class GrantedAccountRolegroup extends ABaseDomain {

	private static final long serialVersionUID = 2582005544584706772L;
	
	private String accountId;
    private String rolegroupId;
    /**
     * Held as a mutable Date whose getter returns the stored reference itself, so changing the
     * returned object changes this record. A null value prints as "null".
     */
    private Date grantExpiredDate;
    
    @Override
    public String toString() {
    	return "GrantedAccountRolegroup(accountId=" + this.getAccountId() + ", rolegroupId="
				+ this.getRolegroupId() + ", grantExpiredDate=" + this.getGrantExpiredDate() + ")";
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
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
