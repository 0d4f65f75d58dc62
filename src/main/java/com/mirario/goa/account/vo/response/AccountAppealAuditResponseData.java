/*
 * Response payload for an account appeal audit, holding a message and the resulting audit status
 * as plain strings with no logic.
 */
package com.mirario.goa.account.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

public class AccountAppealAuditResponseData implements IApiResponseData {
	
	private static final long serialVersionUID = -6932650276440107089L;
	
	//返回信息
	private String message;

    //审核状态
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
