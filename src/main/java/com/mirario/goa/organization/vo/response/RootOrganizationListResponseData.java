/*
 * Wraps a list of organization-package OrganizationModel objects as API response data. It is the
 * counterpart of the poa class of the same name.
 */
package com.mirario.goa.organization.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.organization.dto.OrganizationModel;

import io.swagger.annotations.ApiModel;

import java.util.List;

/**
 * The organizations of the tree query, in the order the repository returned them.
 */
@ApiModel(value = "RootOrganizationListResponseData", description = "组织机构树")
public class RootOrganizationListResponseData implements IApiResponseData {

	private static final long serialVersionUID = -4170263425893518318L;

	private List<OrganizationModel> items;

	/**
	 * Stores the given list itself rather than a copy, so the response shows any later change made
	 * to it.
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
