/*
 * Response payload listing OrganizationModelWithLevel items. The static of factory creates an
 * instance and sets the list in one call.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.poa.model.OrganizationModelWithLevel;

import java.util.List;

public class RootOrganizationTreeResponseData implements IApiResponseData {

	private static final long serialVersionUID = -8338618191316322327L;
	
	private List<OrganizationModelWithLevel> items;

	/**
	 * Keeps the caller's list by reference with no checks or reordering, so the items appear in
	 * whatever order the caller supplied.
	 */
	public static RootOrganizationTreeResponseData of(List<OrganizationModelWithLevel> items) {
		RootOrganizationTreeResponseData data = new RootOrganizationTreeResponseData();
		
		data.setItems(items);
		
		return data;
	}

	public List<OrganizationModelWithLevel> getItems() {
		return items;
	}

	public void setItems(List<OrganizationModelWithLevel> items) {
		this.items = items;
	}

}
