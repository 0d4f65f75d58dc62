package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

/**
 * Carries a user's new password so it can be synchronised to every account of that user, plus a
 * JSON snapshot.
 */
public class UserPasswordSyncEvent extends UserSaEvent {
	private static final long serialVersionUID = 3712093656440821578L;

	private String userId;

	private String password;

	/**
	 * jsonString must parse to a non-null object, since it becomes the source.
	 */
	public UserPasswordSyncEvent(String userId, String password, String jsonString) {
		// super must run first, so the snapshot is parsed before the fields are set, and a parse
		// error creates no event.
		super(JSONObject.parseObject(jsonString));
		this.userId = userId;
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}
}
