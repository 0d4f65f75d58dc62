/*
 * Typed API response carrying an AuditRolegroupGrantedGroupRolegroupResponseData payload; it only
 * fixes the generic type of DefaultApiResponse, with one constructor taking no payload and one
 * passing it upward.
 */
package com.mirario.goa.biz.remote.vo.response;

import com.mirario.goa.biz.remote.vo.response.data.AuditRolegroupGrantedGroupRolegroupResponseData;
import com.mirario.goa.common.vo.response.DefaultApiResponse;

public class AuditRolegroupGrantedGroupRolegroupResponse extends DefaultApiResponse<AuditRolegroupGrantedGroupRolegroupResponseData>{

	private static final long serialVersionUID = 2118421386906189754L;

	public AuditRolegroupGrantedGroupRolegroupResponse(){}
	
	/**
	 * Hands the payload to the parent constructor as given, with no checks here.
	 */
	public AuditRolegroupGrantedGroupRolegroupResponse(AuditRolegroupGrantedGroupRolegroupResponseData auditRolegroupGrantedGroupRolegroupResponseData){
		super(auditRolegroupGrantedGroupRolegroupResponseData);
	}
}
