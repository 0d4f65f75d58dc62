/*
 * Typed API response that carries a RoleQueryResponseData payload inside the shared
 * DefaultApiResponse wrapper.
 */
package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response;

import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response.data.RoleQueryResponseData;
import com.mirario.goa.common.vo.response.DefaultApiResponse;

public class RoleQueryResponse extends DefaultApiResponse<RoleQueryResponseData> {
	
	/**
	 * The fixed serialVersionUID keeps serialized instances compatible across recompiles while it
	 * stays unchanged.
	 */
	private static final long serialVersionUID = -617821628663607466L;

	public RoleQueryResponse(RoleQueryResponseData responseData) {
		super(responseData);
	}

	public RoleQueryResponse() {

	}
}
