/*
 * Typed API response that carries a RolegroupLoadResponseData payload inside the shared
 * DefaultApiResponse wrapper.
 */
package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response;

import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response.data.RolegroupLoadResponseData;
import com.mirario.goa.common.vo.response.DefaultApiResponse;

public class RolegroupLoadResponse extends DefaultApiResponse<RolegroupLoadResponseData> {
	
	/**
	 * The fixed serialVersionUID keeps serialized instances compatible across recompiles while it
	 * stays unchanged.
	 */
	private static final long serialVersionUID = -6184241936064544775L;

	public RolegroupLoadResponse(RolegroupLoadResponseData responseData) {
		super(responseData);
	}

	public RolegroupLoadResponse() {

	}
}
