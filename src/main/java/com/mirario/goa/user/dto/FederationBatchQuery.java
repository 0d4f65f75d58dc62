/*
 * Carries optional lists of account ids and account names for a batch lookup, and isEmpty tells
 * whether the query has any value to search on.
 */
package com.mirario.goa.user.dto;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 用户联动dto
 */
public class FederationBatchQuery {

    private List<String> accountIds;
    private List<String> accountNames;

    /**
     * True only when both lists are null or empty, because CollectionUtils.isEmpty counts null as
     * empty. A query with ids but no names, or names but no ids, counts as non-empty.
     */
    public boolean isEmpty() {
        return CollectionUtils.isEmpty(accountIds) && CollectionUtils.isEmpty(accountNames);
    }

    public void setAccountIds(List<String> accountIds) {
        this.accountIds = accountIds;
    }

    public List<String> getAccountIds() {
        return accountIds;
    }

    public void setAccountNames(List<String> accountNames) {
        this.accountNames = accountNames;
    }

    public List<String> getAccountNames() {
        return accountNames;
    }
}
