/*
 * Typed API response carrying an AuditRoleGrantedAccountRoleResponseData payload; it only fixes
 * the generic type of DefaultApiResponse and adds no behaviour of its own.
 */
package com.mirario.goa.biz.remote.vo.response;

import com.mirario.goa.biz.remote.vo.response.data.AuditRoleGrantedAccountRoleResponseData;
import com.mirario.goa.common.vo.response.DefaultApiResponse;

public class AuditRoleGrantedAccountRoleResponse extends DefaultApiResponse<AuditRoleGrantedAccountRoleResponseData> {

	private static final long serialVersionUID = 7760532798570832893L;

	public AuditRoleGrantedAccountRoleResponse(){}
	
	/**
	 * Hands the payload to the parent constructor as given, with no checks here.
	 */
	public AuditRoleGrantedAccountRoleResponse(AuditRoleGrantedAccountRoleResponseData accountApproveResponseData){
		super(accountApproveResponseData);
	}
	
}
