/*
 * Response payload listing OrganizationModelWithLevel items. The static of factory creates an
 * instance and sets the list in one call.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.poa.model.OrganizationModelWithLevel;

import java.util.List;

public class OrganizationTreeResponseData implements IApiResponseData {

	private static final long serialVersionUID = 7091131804034722880L;
	
	private List<OrganizationModelWithLevel> items;

	/**
	 * Keeps the caller's list by reference with no checks or reordering, so the items appear in
	 * whatever order the caller supplied.
	 */
	public static OrganizationTreeResponseData of(List<OrganizationModelWithLevel> items) {
		OrganizationTreeResponseData data = new OrganizationTreeResponseData();
		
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
