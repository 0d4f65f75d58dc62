/*
 * Announces a newly inserted group by id; its JSON text is parsed at construction and kept as the
 * event source.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class GroupInsertedEvent extends UserSaEvent {
	private static final long serialVersionUID = 2049949398079285330L;

	private String groupId;
	
	public GroupInsertedEvent(String groupId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}
