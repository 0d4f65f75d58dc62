/*
 * Response payload wrapping a list of GroupOrganizationAccountModel items, built through the
 * static of factory or filled through the setter.
 */
package com.mirario.goa.biz.vo.response;

import com.mirario.goa.biz.model.GroupOrganizationAccountModel;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;

public class GroupOrganizationAccountListResponseData implements IApiResponseData {

	private static final long serialVersionUID = -2583999455759548042L;
	
	private List<GroupOrganizationAccountModel> items;

	/**
	 * Creates an empty instance and stores the list by reference, so later changes to the list
	 * show through; a null list leaves items null.
	 */
	public static GroupOrganizationAccountListResponseData of(List<GroupOrganizationAccountModel> items){
		GroupOrganizationAccountListResponseData data = new GroupOrganizationAccountListResponseData();
		data.setItems(items);
		return data;
	}

	public List<GroupOrganizationAccountModel> getItems() {
		return items;
	}

	public void setItems(List<GroupOrganizationAccountModel> items) {
		this.items = items;
	}
	
}
