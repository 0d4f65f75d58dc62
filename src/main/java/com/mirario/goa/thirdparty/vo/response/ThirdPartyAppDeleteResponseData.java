/*
 * Response body for deleting an application. Unlike its sibling responses it has no Application
 * field, only a message that stays null until setMessage is called.
 */
package com.mirario.goa.thirdparty.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "AdminAppDeleteResponseData", description = "应用删除响应数据")
public class ThirdPartyAppDeleteResponseData implements IApiResponseData {
	private static final long serialVersionUID = 7925780173832925936L;

	private String message;

	@Override
	public String toString() {
		return "ThirdPartyAppDeleteResponseData(message=" + this.getMessage() + ")";
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}
}
