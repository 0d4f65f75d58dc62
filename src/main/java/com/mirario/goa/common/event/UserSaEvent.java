/*
 * Base for events whose source is a parsed JSONObject kept in json; EventObject refuses a null
 * object with IllegalArgumentException.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

import org.springframework.context.ApplicationEvent;

public abstract class UserSaEvent extends ApplicationEvent {
	private static final long serialVersionUID = 5263649030881937803L;

	private JSONObject json;
	
	public UserSaEvent(JSONObject json) {
		super(json);
		this.json = json;
	}
	
	public JSONObject getJson() {
		return json;
	}

}
