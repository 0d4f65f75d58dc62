/*
 * Typed API response that carries a GrantedRoleAccountsGetResponseData payload inside the shared
 * DefaultApiResponse wrapper.
 */
package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response;

import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response.data.GrantedRoleAccountsGetResponseData;
import com.mirario.goa.common.vo.response.DefaultApiResponse;

public class GrantedRoleAccountsGetResponse extends DefaultApiResponse<GrantedRoleAccountsGetResponseData> {

	/**
	 * The fixed serialVersionUID keeps serialized instances compatible across recompiles as long
	 * as it stays unchanged.
	 */
	private static final long serialVersionUID = 4706168613577909137L;

	public GrantedRoleAccountsGetResponse(GrantedRoleAccountsGetResponseData responseData) {
		super(responseData);
	}

	public GrantedRoleAccountsGetResponse() {

	}
}
