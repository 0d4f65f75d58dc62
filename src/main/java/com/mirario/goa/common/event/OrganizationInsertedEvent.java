/*
 * Announces a newly inserted organization by its id; the accompanying JSON text is parsed into a
 * JSONObject, which UserSaEvent stores as the event source.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class OrganizationInsertedEvent extends UserSaEvent {
	private static final long serialVersionUID = -1226310922109021568L;

	private String organizationId;
	
	public OrganizationInsertedEvent(String organizationId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.organizationId = organizationId;
	}

	public String getOrganizationId() {
		return organizationId;
	}
}
