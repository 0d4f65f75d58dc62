/*
 * Announces an added group-organization-account record by its own id, with the JSON text parsed
 * into the JSONObject that UserSaEvent stores as the source.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class GroupOrganizationAccountAddEvent extends UserSaEvent {
	private static final long serialVersionUID = 7653668136263820454L;

	private String groupOrganizationAccountId;
	
	public GroupOrganizationAccountAddEvent(String groupOrganizationAccountId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.groupOrganizationAccountId = groupOrganizationAccountId;
	}

	public String getGroupOrganizationAccountId() {
		return groupOrganizationAccountId;
	}
}
