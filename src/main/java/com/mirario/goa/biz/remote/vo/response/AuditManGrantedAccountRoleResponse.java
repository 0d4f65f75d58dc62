/*
 * Typed API response whose payload is an AuditManGrantedAccountRoleResponseData; it only fixes the
 * generic type of DefaultApiResponse and adds no behaviour of its own.
 */
package com.mirario.goa.biz.remote.vo.response;

import com.mirario.goa.biz.remote.vo.response.data.AuditManGrantedAccountRoleResponseData;
import com.mirario.goa.common.vo.response.DefaultApiResponse;

public class AuditManGrantedAccountRoleResponse extends DefaultApiResponse<AuditManGrantedAccountRoleResponseData>{
	private static final long serialVersionUID = -935775573652472225L;
	
	public AuditManGrantedAccountRoleResponse(){}

	/**
	 * Hands the payload to the parent constructor as given, with no checks here.
	 */
	public AuditManGrantedAccountRoleResponse(AuditManGrantedAccountRoleResponseData accountConstraintResponseData){
		super(accountConstraintResponseData);
	}

}
