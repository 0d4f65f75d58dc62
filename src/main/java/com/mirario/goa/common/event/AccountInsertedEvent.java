/*
 * Announces a newly inserted account by id; the JSON text is parsed into a JSONObject that becomes
 * the Spring event source.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class AccountInsertedEvent extends UserSaEvent {
	private static final long serialVersionUID = -3703168097758618368L;
	
	private String accountId;
	
	public AccountInsertedEvent(String accountId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.accountId = accountId;
	}

	public String getAccountId() {
		return accountId;
	}
}
