/*
 * Typed API response carrying an AuditRolegroupGrantedAccountRolegroupResponseData payload; it
 * only fixes the generic type of DefaultApiResponse, with one constructor taking no payload and
 * one passing it upward.
 */
package com.mirario.goa.biz.remote.vo.response;

import com.mirario.goa.biz.remote.vo.response.data.AuditRolegroupGrantedAccountRolegroupResponseData;
import com.mirario.goa.common.vo.response.DefaultApiResponse;

public class AuditRolegroupGrantedAccountRolegroupResponse extends DefaultApiResponse<AuditRolegroupGrantedAccountRolegroupResponseData>{

	private static final long serialVersionUID = 56910358036438512L;

	public AuditRolegroupGrantedAccountRolegroupResponse(){}
	
	/**
	 * Hands the payload to the parent constructor as given, with no checks here.
	 */
	public AuditRolegroupGrantedAccountRolegroupResponse(AuditRolegroupGrantedAccountRolegroupResponseData auditRolegroupGrantedAccountRolegroupResponseData){
		super(auditRolegroupGrantedAccountRolegroupResponseData);
	}
}
