/*
 * Response payload that holds a list of organization models, built through the static factory or
 * the setter.
 */
package com.mirario.goa.biz.vo.response;

import com.mirario.goa.poa.model.OrganizationModel;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;

/**
 * Response payload wrapping a list of organization models.
 */
public class OrganizationListResponseData implements IApiResponseData {

	private static final long serialVersionUID = -4477521871938379856L;

	private List<OrganizationModel> items;

	/**
	 * Wraps the given list in a new payload without changing it; a null argument leaves items
	 * null.
	 */
	public static OrganizationListResponseData of(List<OrganizationModel> items) {
		OrganizationListResponseData data = new OrganizationListResponseData();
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
