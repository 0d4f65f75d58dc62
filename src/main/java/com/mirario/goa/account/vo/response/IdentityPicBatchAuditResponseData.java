/*
 * Response payload for a batch audit of identity pictures, holding a message and the audit result
 * as plain strings with accessors only.
 */
package com.mirario.goa.account.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

public class IdentityPicBatchAuditResponseData implements IApiResponseData {

	private static final long serialVersionUID = 2798387429543859170L;

	//返回信息
	private String message;

    //审核结果
    private String auditStatus;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getAuditStatus() {
		return auditStatus;
	}

}
