/*
 * Announces a deleted identity type by its id; the JSON text is parsed at construction into the
 * JSONObject source kept by UserSaEvent.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class IdentityTypeDeletedEvent extends UserSaEvent {
	private static final long serialVersionUID = 6939796584206691990L;

	private String identityTypeId;
	
	public IdentityTypeDeletedEvent(String identityTypeId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.identityTypeId = identityTypeId;
	}

	public String getIdentityTypeId() {
		return identityTypeId;
	}
}
