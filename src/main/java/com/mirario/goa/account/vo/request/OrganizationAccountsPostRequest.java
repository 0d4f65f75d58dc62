package com.mirario.goa.account.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.List;

/**
 * Organization-account import request: the organizations every account of the uploaded sheet is
 * linked to.
 */
public class OrganizationAccountsPostRequest implements IApiRequest {

	private static final long serialVersionUID = -2781430965107622389L;

	/**
	 * May arrive null or empty, and nothing here checks it or removes duplicates.
	 */
	private List<String> organizationIds;

	public List<String> getOrganizationIds() {
		return organizationIds;
	}

	public void setOrganizationIds(List<String> organizationIds) {
		this.organizationIds = organizationIds;
	}
}
