/*
 * Response payload holding one group-organization-account id, created through the static of
 * factory or filled through the setter.
 */
package com.mirario.goa.biz.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

public class GroupOrganizationAccountResponseData implements IApiResponseData {

	private static final long serialVersionUID = -414405733439585324L;
	
	private String groupOrganizationAccountId;

	/**
	 * Creates an empty instance and sets the id as given; a null id stays null and nothing checks
	 * its format.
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
