/*
 * Announces a deleted organization by its id; the accompanying JSON text is parsed into a
 * JSONObject, which UserSaEvent stores as the event source.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class OrganizationDeletedEvent extends UserSaEvent {
	private static final long serialVersionUID = -3811909754120672163L;

	private String organizationId;
	
	public OrganizationDeletedEvent(String organizationId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.organizationId = organizationId;
	}

	public String getOrganizationId() {
		return organizationId;
	}
}
