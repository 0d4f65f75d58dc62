/*
 * Announces an updated account by id, carrying its JSON text parsed into a JSONObject that serves
 * as the event source.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class AccountUpdatedEvent extends UserSaEvent {
	private static final long serialVersionUID = -5653827838158664834L;
	
	private String accountId;
	
	public AccountUpdatedEvent(String accountId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.accountId = accountId;
	}

	public String getAccountId() {
		return accountId;
	}
}
