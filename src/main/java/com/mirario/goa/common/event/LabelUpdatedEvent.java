/*
 * Announces an updated label by id, with the JSON text parsed once into the JSONObject that acts
 * as the event source.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class LabelUpdatedEvent extends UserSaEvent {
	private static final long serialVersionUID = -9160614520465254747L;

	private String labelId;

	public LabelUpdatedEvent(String labelId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.labelId = labelId;
	}

	public String getLabelId() {
		return labelId;
	}

}
