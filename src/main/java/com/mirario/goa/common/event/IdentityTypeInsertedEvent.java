/*
 * Announces a newly inserted identity type by its id; the JSON text is parsed at construction into
 * the JSONObject kept as the event source.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class IdentityTypeInsertedEvent extends UserSaEvent {
	private static final long serialVersionUID = -1783979284357450963L;

	private String identityTypeId;
	
	public IdentityTypeInsertedEvent(String identityTypeId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.identityTypeId = identityTypeId;
	}

	public String getIdentityTypeId() {
		return identityTypeId;
	}
}
