/*
 * Response payload wrapping a list of GroupOrganizationModel items, created through the static of
 * factory or filled through the setter.
 */
package com.mirario.goa.biz.vo.response;

import com.mirario.goa.biz.model.GroupOrganizationModel;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;

public class GroupOrganizationListResponseData implements IApiResponseData {

	private static final long serialVersionUID = -4699646663671011673L;
	
	private List<GroupOrganizationModel> items;

	/**
	 * Creates an empty instance and stores the list by reference without copying; a null list
	 * leaves items null.
	 */
	public static GroupOrganizationListResponseData of(List<GroupOrganizationModel> items){
		GroupOrganizationListResponseData data = new GroupOrganizationListResponseData();
		data.setItems(items);
		return data;
	}

	public List<GroupOrganizationModel> getItems() {
		return items;
	}

	public void setItems(List<GroupOrganizationModel> items) {
		this.items = items;
	}
	
}
