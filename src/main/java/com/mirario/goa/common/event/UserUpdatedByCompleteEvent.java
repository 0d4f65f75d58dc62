/*
 * Announces a user update by completion for a user id, with the JSON text parsed into the
 * JSONObject stored as the source.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class UserUpdatedByCompleteEvent extends UserSaEvent {
	private static final long serialVersionUID = 8786105968972845715L;

	private String userId;
	
	public UserUpdatedByCompleteEvent(String userId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
