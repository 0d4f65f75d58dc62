/*
 * Typed API response carrying an AuditRoleGrantedGroupRoleResponseData payload; it only fixes the
 * generic type of DefaultApiResponse and adds no behaviour of its own.
 */
package com.mirario.goa.biz.remote.vo.response;

import com.mirario.goa.biz.remote.vo.response.data.AuditRoleGrantedGroupRoleResponseData;
import com.mirario.goa.common.vo.response.DefaultApiResponse;

public class AuditRoleGrantedGroupRoleResponse extends DefaultApiResponse<AuditRoleGrantedGroupRoleResponseData> {

	private static final long serialVersionUID = -4599399239900600051L;

	public AuditRoleGrantedGroupRoleResponse(){}
	
	/**
	 * Hands the payload to the parent constructor as given, with no checks here.
	 */
	public AuditRoleGrantedGroupRoleResponse(AuditRoleGrantedGroupRoleResponseData auditRoleGrantedGroupRoleResponseData){
		super(auditRoleGrantedGroupRoleResponseData);
	}
}
