/*
 * Typed API response whose payload is an AuthenticationLogQueryResponseData, built on
 * DefaultApiResponse.
 */
package com.mirario.goa.account.remote.authxlog.vo.response;

import com.mirario.goa.account.remote.authxlog.vo.response.data.AuthenticationLogQueryResponseData;
import com.mirario.goa.common.vo.response.DefaultApiResponse;

public class AuthenticationLogQueryResponse extends DefaultApiResponse<AuthenticationLogQueryResponseData> {
	private static final long serialVersionUID = -1417844292698463552L;
	
	public AuthenticationLogQueryResponse(){
		super();
	}
	/**
	 * Hands the payload to the DefaultApiResponse constructor; the no-argument form above passes
	 * none.
	 */
	public AuthenticationLogQueryResponse(AuthenticationLogQueryResponseData responseData){
		super(responseData);
	}
}
