/*
 * Announces a deleted group by id, with the accompanying JSON text parsed into the JSONObject
 * source held by UserSaEvent.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class GroupDeletedEvent extends UserSaEvent {
	private static final long serialVersionUID = -5392019642767146660L;
	
	private String groupId;
	
	public GroupDeletedEvent(String groupId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}
