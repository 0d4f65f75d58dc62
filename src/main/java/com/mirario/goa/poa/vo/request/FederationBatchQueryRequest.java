/*
 * Request body for a batch lookup by account ids and/or account names. isEmpty and
 * isExceedLimit1000 let a caller reject a request before querying.
 */
package com.mirario.goa.poa.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class FederationBatchQueryRequest implements IApiRequest {
	
	private static final long serialVersionUID = 9042908491309313334L;

	private List<String> accountIds;
	
	private List<String> accountNames;
	
	/**
	 * True only when both lists are null or empty, so one filled list is enough to make the
	 * request usable.
	 */
	public boolean isEmpty() {
		return CollectionUtils.isEmpty(this.accountIds) 
				&& CollectionUtils.isEmpty(this.accountNames);
	}
	
	/**
	 * Each list is checked on its own. Both 1000 ids and 1000 names pass, while 1001 ids fail, and
	 * a null list counts as within the limit.
	 */
	public boolean isExceedLimit1000() {
		return (!CollectionUtils.isEmpty(this.accountIds) && accountIds.size() > 1000) || 
				(!CollectionUtils.isEmpty(this.accountNames) && accountNames.size() > 1000);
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
