/*
 * Response data wrapping a single list of organization ids.
 */
package com.mirario.goa.organization.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

import io.swagger.annotations.ApiModel;

import java.util.List;

/**
 * The id of an organization followed by the ids of all its descendants.
 */
@ApiModel(value = "OrganizationAllSubIdListResponseData", description = "组织机构及其子集ID")
public class OrganizationAllSubIdListResponseData implements IApiResponseData {

	private static final long serialVersionUID = 7009718466519538190L;

	private List<String> items;

	/**
	 * Keeps the given list itself, not a copy, so later changes to it show in the response; a null
	 * list is stored as null.
	 */
	public static OrganizationAllSubIdListResponseData of(List<String> items) {
		OrganizationAllSubIdListResponseData data = new OrganizationAllSubIdListResponseData();
		data.setItems(items);
		return data;
	}

	public List<String> getItems() {
		return items;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}
}
