/*
 * Response payload carrying a list of OrganizationModel items plus two maps from string keys to
 * lists of OrganizationModel. The static of factory sets all three in one call, and the getters
 * and setters let each be read or replaced on its own.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.poa.model.OrganizationModel;

import java.util.List;
import java.util.Map;

public class OrganizationChainResponseData implements IApiResponseData {
	private static final long serialVersionUID = -2598424822970310343L;
	
	private List<OrganizationModel> items;
	
	/**
	 * Map from a string key to a list of OrganizationModel, kept by reference exactly as supplied.
	 */
	private Map<String, List<OrganizationModel>> multiOrgs;
	
	/**
	 * A second map with the same key and value types as multiOrgs, also kept by reference as
	 * supplied.
	 */
	private Map<String, List<OrganizationModel>> commyOrgs;
	
	/**
	 * Passes each argument straight to its setter without copying or checking, so any of the three
	 * may be null in the resulting response.
	 */
	public static OrganizationChainResponseData of(
			List<OrganizationModel> items, 
			Map<String, List<OrganizationModel>> multiOrgs, 
			Map<String, List<OrganizationModel>> commyOrgs
			) {
		OrganizationChainResponseData data = new OrganizationChainResponseData();
		
		data.setItems(items);
		data.setMultiOrgs(multiOrgs);
		data.setCommyOrgs(commyOrgs);
		
		return data;
	}

	public List<OrganizationModel> getItems() {
		return items;
	}

	public void setItems(List<OrganizationModel> items) {
		this.items = items;
	}	
	
	public Map<String, List<OrganizationModel>> getMultiOrgs() {
		return multiOrgs;
	}

	public void setMultiOrgs(Map<String, List<OrganizationModel>> multiOrgs) {
		this.multiOrgs = multiOrgs;
	}

	public Map<String, List<OrganizationModel>> getCommyOrgs() {
		return commyOrgs;
	}

	public void setCommyOrgs(Map<String, List<OrganizationModel>> commyOrgs) {
		this.commyOrgs = commyOrgs;
	}
	
}
