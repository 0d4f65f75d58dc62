/*
 * Announces an updated identity type by its id; the JSON text is parsed at construction into the
 * JSONObject that UserSaEvent keeps as the source.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class IdentityTypeUpdatedEvent extends UserSaEvent {
	private static final long serialVersionUID = -9188373380960639693L;

	private String identityTypeId;
	
	public IdentityTypeUpdatedEvent(String identityTypeId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.identityTypeId = identityTypeId;
	}

	public String getIdentityTypeId() {
		return identityTypeId;
	}
}
