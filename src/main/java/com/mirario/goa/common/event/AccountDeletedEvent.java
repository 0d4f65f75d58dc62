/*
 * Carries the id of a deleted account along with its JSON text, which is parsed once and kept by
 * UserSaEvent as the event source.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class AccountDeletedEvent extends UserSaEvent {
	private static final long serialVersionUID = -6884790246672426674L;
	
	private String accountId;
	
	public AccountDeletedEvent(String accountId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.accountId = accountId;
	}

	public String getAccountId() {
		return accountId;
	}
}
