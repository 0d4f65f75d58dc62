/*
 * Typed API response that carries a RoleLoadResponseData payload inside the shared
 * DefaultApiResponse wrapper.
 */
package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response;

import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response.data.RoleLoadResponseData;
import com.mirario.goa.common.vo.response.DefaultApiResponse;

public class RoleLoadResponse extends DefaultApiResponse<RoleLoadResponseData> {
	
	/**
	 * The fixed serialVersionUID keeps serialized instances compatible across recompiles while it
	 * stays unchanged.
	 */
	private static final long serialVersionUID = 2684603547999212642L;

	public RoleLoadResponse(RoleLoadResponseData responseData) {
		super(responseData);
	}

	public RoleLoadResponse() {

	}
}
