/*
 * Response payload returning a single account group id. The static of factory creates an instance
 * and sets the id in one call.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

public class AccountGroupResponseData implements IApiResponseData {
	private static final long serialVersionUID = 3260145612010391227L;
	
	private String accountGroupId;

	/**
	 * Stores the given id as is, with no check, so a null id gives a null field.
	 */
	public static AccountGroupResponseData of(String accountGroupId) {
		AccountGroupResponseData data = new AccountGroupResponseData();
		
		data.setAccountGroupId(accountGroupId);
		
		return data;
	}

	public String getAccountGroupId() {
		return accountGroupId;
	}

	public void setAccountGroupId(String accountGroupId) {
		this.accountGroupId = accountGroupId;
	}

}
