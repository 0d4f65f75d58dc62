/*
 * Announces a safety-settings update for a user id, with the JSON text parsed into the JSONObject
 * kept as the source.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class UserSafetyUpdatedEvent extends UserSaEvent {
	private static final long serialVersionUID = 4662105900494005810L;

	private String userId;
	
	public UserSafetyUpdatedEvent(String userId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
