/*
 * Announces removal of a group-organization-account record by its id; the JSON text is parsed once
 * and kept as the event source.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class GroupOrganizationAccountDelEvent extends UserSaEvent {
	private static final long serialVersionUID = 1046224960148448521L;

	private String groupOrganizationAccountId;
	
	public GroupOrganizationAccountDelEvent(String groupOrganizationAccountId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.groupOrganizationAccountId = groupOrganizationAccountId;
	}

	public String getGroupOrganizationAccountId() {
		return groupOrganizationAccountId;
	}
}
