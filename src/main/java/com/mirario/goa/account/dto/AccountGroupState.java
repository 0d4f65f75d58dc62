/*
 * Pairs a group ID with an account count and an account name. It is a plain holder, filled either
 * through the three-argument constructor or through setters after the no-argument one.
 */
package com.mirario.goa.account.dto;

import java.io.Serializable;

public class AccountGroupState implements Serializable {
    private static final long serialVersionUID = 70466497392317097L;
    private String groupId;
    private Integer accountCount;
    private String accountName;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Unboxes with intValue and widens the result to long. It throws NullPointerException if
     * accountCount was never set, as happens after the no-argument constructor.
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

    public AccountGroupState() {
    }

    public AccountGroupState(String groupId, Integer accountCount, String accountName) {
        this.groupId = groupId;
        this.accountCount = accountCount;
        this.accountName = accountName;
    }
}
