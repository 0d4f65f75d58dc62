/*
 * Response payload returning a single group organization account id. The static of factory creates
 * an instance and sets that id in one call.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

public class GroupOrganizationAccountResponseData implements IApiResponseData {
	private static final long serialVersionUID = -414405733439585324L;
	
	private String groupOrganizationAccountId;

	/**
	 * Stores the given id as is, with no validation, so a null or blank id is passed through
	 * unchanged to the response.
	 */
	public static GroupOrganizationAccountResponseData of(String groupOrganizationAccountId) {
		GroupOrganizationAccountResponseData data = new GroupOrganizationAccountResponseData();
		
		data.setGroupOrganizationAccountId(groupOrganizationAccountId);
		
		return data;
	}

	public String getGroupOrganizationAccountId() {
		return groupOrganizationAccountId;
	}

	public void setGroupOrganizationAccountId(String groupOrganizationAccountId) {
		this.groupOrganizationAccountId = groupOrganizationAccountId;
	}

}
