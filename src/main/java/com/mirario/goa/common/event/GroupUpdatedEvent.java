/*
 * Announces an updated group by id, with the JSON text parsed into a JSONObject that is kept as
 * the event source.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class GroupUpdatedEvent extends UserSaEvent {
	private static final long serialVersionUID = -6858930698172788834L;
	
	private String groupId;
	
	public GroupUpdatedEvent(String groupId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}
