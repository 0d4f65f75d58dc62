/*
 * Request body for a batch audit of identity pictures: one status and one reason, with the
 * pictures picked by query conditions in mapBean instead of an explicit ID list.
 */
package com.mirario.goa.account.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.HashMap;
import java.util.Map;

@ApiModel(value = "IdentityPicBatchAuditRequest", description = "证照批量审核请求")
public class IdentityPicBatchAuditRequest implements IApiRequest {

	private static final long serialVersionUID = 4417250837792163105L;

	@ApiModelProperty(value = "审核状态 2:审核通过 3:审核不通过")
	private String auditStatus;

	@ApiModelProperty(value = "审核意见")
	private String auditReason;

	/**
	 * Starts as an empty HashMap, so getMapBean returns non-null when the client omits it, though
	 * setMapBean can still replace it with null.
	 */
	@ApiModelProperty(value = "查询条件，ids 为逗号分隔的证照ID")
	private Map<String, Object> mapBean = new HashMap<>();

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

	public Map<String, Object> getMapBean() {
		return mapBean;
	}

	public void setMapBean(Map<String, Object> mapBean) {
		this.mapBean = mapBean;
	}

}
