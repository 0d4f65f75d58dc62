/*
 * A serializable one-field response. The no-argument constructor plus setSuccess builds it in two
 * steps, leaving success null until it is set, and the other constructor builds it in one.
 */
package com.mirario.goa.common.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 返回成功对象，success 为成功信息的消息键
 */
@ApiModel(value = "SuccessResponseModel", description = "返回成功对象")
public class SuccessResponseModel implements Serializable {

	private static final long serialVersionUID = 5316421939843722175L;

	@ApiModelProperty(value = "成功信息")
	private String success;

	public SuccessResponseModel() {
	}

	public SuccessResponseModel(String success) {
		this.success = success;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}
}
