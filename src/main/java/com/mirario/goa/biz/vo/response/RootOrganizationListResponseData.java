package com.mirario.goa.biz.vo.response;

import com.mirario.goa.poa.model.OrganizationModel;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;

/**
 * Response payload wrapping the organizations of a tree or root query, in the order given.
 */
public class RootOrganizationListResponseData implements IApiResponseData {

	private static final long serialVersionUID = 1167648148440215997L;

	private List<OrganizationModel> items;

	/**
	 * The given list itself is kept, not a copy, so later changes to it show in the response, and
	 * null stays null.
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
