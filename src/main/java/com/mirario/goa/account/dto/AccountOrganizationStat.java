/*
 * Holds a per-organization account count together with an account name, as a plain serializable
 * value with no annotations.
 */
package com.mirario.goa.account.dto;

import java.io.Serializable;

public class AccountOrganizationStat  implements Serializable {

    private static final long serialVersionUID = 70466497392317097L;

    private String organizationId;

    /**
     * A wrapper Integer, so it can be null; getAccountCount depends on it being set.
     */
    private Integer accountCount;

    private String accountName;

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    /**
     * Unboxes accountCount and widens it to long, so a stored 7 returns 7L. If accountCount is
     * null, as after the no-argument constructor, the call throws NullPointerException.
     */
    public long getAccountCount() {
        return accountCount.intValue();
    }

    public void setAccountCount(Integer accountCount) {
        this.accountCount = accountCount;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public AccountOrganizationStat() {
    }

    public AccountOrganizationStat(String organizationId, Integer accountCount, String accountName) {
        this.organizationId = organizationId;
        this.accountCount = accountCount;
        this.accountName = accountName;
    }
}
