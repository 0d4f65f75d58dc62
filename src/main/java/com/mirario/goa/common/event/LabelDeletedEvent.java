/*
 * Announces a deleted label by id, with its JSON text parsed into the JSONObject that UserSaEvent
 * keeps as the source.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class LabelDeletedEvent extends UserSaEvent {
	private static final long serialVersionUID = -6884790246672426674L;
	
	private String labelId;
	
	public LabelDeletedEvent(String labelId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.labelId = labelId;
	}

	public String getLabelId() {
		return labelId;
	}
}
