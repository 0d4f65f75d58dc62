/*
 * Response payload listing LabelModel items. The static of factory creates an instance and sets
 * the list in one call.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.poa.model.LabelModel;

import java.util.List;

public class LabelListResponseData implements IApiResponseData {
	private static final long serialVersionUID = 3776748773915582931L;
	
	private List<LabelModel> items;

	/**
	 * Keeps the caller's list by reference rather than copying it, and a null argument leaves
	 * items null.
	 */
	public static LabelListResponseData of(List<LabelModel> labelModels) {
		LabelListResponseData data = new LabelListResponseData();
		
		data.setItems(labelModels);
		
		return data;
	}
	
	public List<LabelModel> getItems() {
		return items;
	}

	public void setItems(List<LabelModel> items) {
		this.items = items;
	}

}
