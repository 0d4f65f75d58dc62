/*
 * Holds one per-group account statistic: a group id, an account count and an account name, with
 * plain accessors and no logic.
 */
package com.mirario.goa.post.dto;

import java.io.Serializable;

public class GroupOrganizationAccountStat implements Serializable {

    private static final long serialVersionUID = -8732351871387952678L;

    private String groupId;
    /**
     * Boxed Integer, so an absent count stays null rather than 0, and unboxing it without a check
     * throws NullPointerException.
     */
    private Integer accountCount;
    private String accountName;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Integer getAccountCount() {
        return accountCount;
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
}
