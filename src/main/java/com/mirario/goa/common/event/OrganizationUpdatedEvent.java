/*
 * Announces an updated organization by its id; the accompanying JSON text is parsed into a
 * JSONObject, which UserSaEvent keeps as the source.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class OrganizationUpdatedEvent extends UserSaEvent {
	private static final long serialVersionUID = 5351153689038193476L;

	private String organizationId;
	
	public OrganizationUpdatedEvent(String organizationId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.organizationId = organizationId;
	}

	public String getOrganizationId() {
		return organizationId;
	}
}
