/*
 * Announces a password change for a user id, with the JSON text parsed into the JSONObject stored
 * by UserSaEvent.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class UserPasswordUpdatedEvent extends UserSaEvent {
	private static final long serialVersionUID = -6884790246672426674L;
	
	private String userId;
	
	public UserPasswordUpdatedEvent(String userId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
