/*
 * Response payload returning a single account label id. The static of factory creates an instance
 * and sets the id in one call.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

public class AccountLabelResponseData implements IApiResponseData {
	private static final long serialVersionUID = 2790359965342524537L;
	
	private String accountLabelId;

	/**
	 * Stores the given id as is, with no check, so a null id gives a null field.
	 */
	public static AccountLabelResponseData of(String accountLabelId) {
		AccountLabelResponseData data = new AccountLabelResponseData();
		
		data.setAccountLabelId(accountLabelId);
		
		return data;
	}
	
	public String getAccountLabelId() {
		return accountLabelId;
	}

	public void setAccountLabelId(String accountLabelId) {
		this.accountLabelId = accountLabelId;
	}

}
