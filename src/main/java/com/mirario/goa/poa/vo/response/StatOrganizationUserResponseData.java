/*
 * Response payload listing StatOrganizationUserModel items. The static of factory creates an
 * instance and sets the list in one call, with no other processing.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.poa.model.StatOrganizationUserModel;

import java.util.List;

public class StatOrganizationUserResponseData implements IApiResponseData {
	
	private static final long serialVersionUID = -3716618789068083543L;
	
	private List<StatOrganizationUserModel> items;
	
	/**
	 * Stores the argument by reference with no null or empty check, so a null list gives a null
	 * items field.
	 */
	public static StatOrganizationUserResponseData of(List<StatOrganizationUserModel>  statOrganizationUserModel) {
		StatOrganizationUserResponseData data = new StatOrganizationUserResponseData();
		
		data.setItems(statOrganizationUserModel);
		
		return data;
	}

	public List<StatOrganizationUserModel> getItems() {
		return items;
	}

	public void setItems(List<StatOrganizationUserModel> items) {
		this.items = items;
	}


}
