/*
 * Response payload returning a single organization label id. The static of factory creates an
 * instance and sets that id in one call.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

public class OrganizationLabelResponseData implements IApiResponseData {
	private static final long serialVersionUID = -3583067675106691251L;
	
	private String organizationLabelId;

	/**
	 * Stores the given id as is, with no check, so a null or blank id reaches the response
	 * unchanged.
	 */
	public static OrganizationLabelResponseData of(String organizationLabelId) {
		OrganizationLabelResponseData data = new OrganizationLabelResponseData();
		
		data.setOrganizationLabelId(organizationLabelId);
		
		return data;
	}
	
	public String getOrganizationLabelId() {
		return organizationLabelId;
	}

	public void setOrganizationLabelId(String organizationLabelId) {
		this.organizationLabelId = organizationLabelId;
	}

}
