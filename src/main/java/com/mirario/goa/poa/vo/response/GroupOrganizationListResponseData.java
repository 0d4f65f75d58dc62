/*
 * Response payload listing GroupOrganizationModel items. The static of factory creates an instance
 * and sets the list in one call, with no further processing.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.biz.model.GroupOrganizationModel;

import java.util.List;

public class GroupOrganizationListResponseData implements IApiResponseData {

	private static final long serialVersionUID = -4699646663671011673L;
	
	private List<GroupOrganizationModel> items;
	
	/**
	 * Stores the argument by reference with no null or empty check, so whatever list the caller
	 * passes is what the response carries.
	 */
	public static GroupOrganizationListResponseData of(List<GroupOrganizationModel> groupOrganizationModels) {
		GroupOrganizationListResponseData data = new GroupOrganizationListResponseData();
		
		data.setItems(groupOrganizationModels);
		
		return data;
	}

	public List<GroupOrganizationModel> getItems() {
		return items;
	}

	public void setItems(List<GroupOrganizationModel> items) {
		this.items = items;
	}

}
