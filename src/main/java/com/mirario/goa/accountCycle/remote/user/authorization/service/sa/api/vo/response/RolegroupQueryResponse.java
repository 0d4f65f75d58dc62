/*
 * Typed API response that carries a RolegroupQueryResponseData payload inside the shared
 * DefaultApiResponse wrapper.
 */
package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response;

import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response.data.RolegroupQueryResponseData;
import com.mirario.goa.common.vo.response.DefaultApiResponse;

public class RolegroupQueryResponse extends DefaultApiResponse<RolegroupQueryResponseData> {
	
	/**
	 * The fixed serialVersionUID keeps serialized instances compatible across recompiles while it
	 * stays unchanged.
	 */
	private static final long serialVersionUID = -5622551956280207418L;

	public RolegroupQueryResponse(RolegroupQueryResponseData responseData) {
		super(responseData);
	}

	public RolegroupQueryResponse() {

	}
}
