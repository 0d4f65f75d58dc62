/*
 * Response payload listing GroupOrganizationAccountModel items. The static of factory creates an
 * instance and sets the list in one call, so callers need no separate setter step.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.biz.model.GroupOrganizationAccountModel;

import java.util.List;

public class GroupOrganizationAccountListResponseData implements IApiResponseData {

	private static final long serialVersionUID = -2583999455759548042L;
	
	private List<GroupOrganizationAccountModel> items;
	
	/**
	 * Stores the argument by reference with no null or empty check, so an empty list and a null
	 * list both pass straight through to the response.
	 */
	public static GroupOrganizationAccountListResponseData of(List<GroupOrganizationAccountModel> linkOrganizationAccountModels) {
		GroupOrganizationAccountListResponseData data = new GroupOrganizationAccountListResponseData();
		
		data.setItems(linkOrganizationAccountModels);
		
		return data;
	}

	public List<GroupOrganizationAccountModel> getItems() {
		return items;
	}

	public void setItems(List<GroupOrganizationAccountModel> items) {
		this.items = items;
	}

}
