/*
 * Response payload listing GroupModel items. The static of factory creates an instance and stores
 * the given list in one call.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.poa.model.GroupModel;

import java.util.List;

public class GroupListResponseData implements IApiResponseData {
	private static final long serialVersionUID = 3904510210104624340L;
	
	private List<GroupModel> items;

	/**
	 * Keeps the list by reference rather than copying it, and a null argument leaves items null.
	 */
	public static GroupListResponseData of(List<GroupModel> groupModels) {
		GroupListResponseData data = new GroupListResponseData();
		
		data.setItems(groupModels);
		
		return data;
	}
	
	public List<GroupModel> getItems() {
		return items;
	}

	public void setItems(List<GroupModel> items) {
		this.items = items;
	}

}
