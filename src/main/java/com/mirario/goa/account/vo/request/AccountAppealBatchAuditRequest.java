/*
 * Request body for auditing several account appeals in one call: a single status and reason apply
 * to every listed appeal ID, along with how the result message is delivered.
 */
package com.mirario.goa.account.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(value = "AccountAppealBatchAuditRequest", description = "账号申诉批量审核请求")
public class AccountAppealBatchAuditRequest implements IApiRequest {

	private static final long serialVersionUID = -3052817764925198471L;

	@ApiModelProperty(value = "审核状态 2:审核通过 3:审核不通过")
	private String auditStatus;

	@ApiModelProperty(value = "审核意见")
	private String auditReason;

	/**
	 * No default is set, so ids stays null until assigned; auditStatus holds the codes from its
	 * annotation as a String, not a number.
	 */
	@ApiModelProperty(value = "申诉IDs")
	private List<String> ids;

	@ApiModelProperty(value = "消息接收方式")
	private String messageReceiveMode;

	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getAuditReason() {
		return auditReason;
	}

	public void setAuditReason(String auditReason) {
		this.auditReason = auditReason;
	}

	public List<String> getIds() {
		return ids;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}

	public String getMessageReceiveMode() {
		return messageReceiveMode;
	}

	public void setMessageReceiveMode(String messageReceiveMode) {
		this.messageReceiveMode = messageReceiveMode;
	}

}
