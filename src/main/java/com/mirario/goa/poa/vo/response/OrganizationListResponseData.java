/*
 * Response payload listing OrganizationModel items, with an optional map from string keys to lists
 * of OrganizationModel. There are two static of overloads, one for the list alone and one for the
 * list together with the map.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.poa.model.OrganizationModel;

import java.util.List;
import java.util.Map;

public class OrganizationListResponseData implements IApiResponseData {
	
	private static final long serialVersionUID = 6603407392386703417L;

	private List<OrganizationModel> items;
	
	private Map<String, List<OrganizationModel>> multiOrgs;
	
	/**
	 * Sets only items, so multiOrgs stays null in a response built this way.
	 */
	public static OrganizationListResponseData of(List<OrganizationModel> items) {
		OrganizationListResponseData data = new OrganizationListResponseData();
		
		data.setItems(items);
		
		return data;
	}
	
	/**
	 * Sets both fields by reference with no checks, so passing a null map gives the same result as
	 * the one-argument overload.
	 */
	public static OrganizationListResponseData of(List<OrganizationModel> items, Map<String, List<OrganizationModel>> multiOrgs) {
		OrganizationListResponseData data = new OrganizationListResponseData();
		
		data.setItems(items);
		data.setMultiOrgs(multiOrgs);
		
		return data;
	}

	public List<OrganizationModel> getItems() {
		return items;
	}

	public void setItems(List<OrganizationModel> items) {
		this.items = items;
	}

	/**
	 * Returns null when the instance was built with the one-argument of and setMultiOrgs was never
	 * called.
	 */
	public Map<String, List<OrganizationModel>> getMultiOrgs() {
		return multiOrgs;
	}

	public void setMultiOrgs(Map<String, List<OrganizationModel>> multiOrgs) {
		this.multiOrgs = multiOrgs;
	}

}
