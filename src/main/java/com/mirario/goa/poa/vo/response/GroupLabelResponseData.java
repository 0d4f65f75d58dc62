/*
 * Response payload returning a single group label id. The static of factory creates an instance
 * and sets that id in one call.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

public class GroupLabelResponseData implements IApiResponseData {
	private static final long serialVersionUID = -7715608590261892466L;
	
	private String groupLabelId;

	/**
	 * Stores the given id as is, with no check, so null gives a null field.
	 */
	public static GroupLabelResponseData of(String groupLabelId) {
		GroupLabelResponseData data = new GroupLabelResponseData();
		
		data.setGroupLabelId(groupLabelId);
		
		return data;
	}
	
	public String getGroupLabelId() {
		return groupLabelId;
	}

	public void setGroupLabelId(String groupLabelId) {
		this.groupLabelId = groupLabelId;
	}

}
