/*
 * Announces a newly inserted label by id; its JSON text is parsed at construction and kept as the
 * event source.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class LabelInsertedEvent extends UserSaEvent {
	private static final long serialVersionUID = 8861997655571667232L;
	
	private String labelId;
	
	public LabelInsertedEvent(String labelId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.labelId = labelId;
	}

	public String getLabelId() {
		return labelId;
	}
}
