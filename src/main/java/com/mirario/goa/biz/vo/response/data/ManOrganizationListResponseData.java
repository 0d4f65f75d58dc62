/*
 * Converts Organization domain objects into OrganizationModel items for an API response, keeping
 * the input order. The static factory does all the work, and the accessors only hold the resulting
 * list.
 */
package com.mirario.goa.biz.vo.response.data;

import com.mirario.goa.poa.model.OrganizationModel;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.organization.domain.Organization;

import java.util.ArrayList;
import java.util.List;

/**
 * The organizations the current administrator may manage, as models, in the order given.
 */
public class ManOrganizationListResponseData implements IApiResponseData {

	private static final long serialVersionUID = -1908568605954591356L;

	private List<OrganizationModel> items;

	/**
	 * Converts each organization with OrganizationModel.convertFromOrganization into a new
	 * ArrayList, in iteration order. An empty input gives an empty items list, and a null list
	 * throws NullPointerException at the for loop.
	 */
	public static ManOrganizationListResponseData of(List<Organization> organizations) {
		List<OrganizationModel> items = new ArrayList<>();
		for (Organization organization : organizations) {
			items.add(OrganizationModel.convertFromOrganization(organization));
		}
		ManOrganizationListResponseData data = new ManOrganizationListResponseData();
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
