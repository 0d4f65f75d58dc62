/*
 * Wraps a list of poa OrganizationModel objects as API response data.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.poa.model.OrganizationModel;

import java.util.List;

/**
 * Root organizations, in the order the repository returned them.
 */
public class RootOrganizationListResponseData implements IApiResponseData {

	private static final long serialVersionUID = 2853361987431269041L;

	/**
	 * Uses the poa model type, not the organization-package one used by the class of the same name
	 * there.
	 */
	private List<OrganizationModel> items;

	/**
	 * Stores the given list itself rather than a copy.
	 */
	public static RootOrganizationListResponseData of(List<OrganizationModel> items) {
		RootOrganizationListResponseData data = new RootOrganizationListResponseData();
		data.setItems(items);
		return data;
	}

	public List<OrganizationModel> getItems() {
		return items;
	}

	public void setItems(List<OrganizationModel> items) {
		this.items = items;
	}
}
