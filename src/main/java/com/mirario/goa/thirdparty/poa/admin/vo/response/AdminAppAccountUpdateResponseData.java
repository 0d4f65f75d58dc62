/*
 * Holds the message returned after an admin account update call, as a serializable API response
 * payload. Its toString reads the message through the getter so that the value appears in log
 * output.
 */
package com.mirario.goa.thirdparty.poa.admin.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "AdminAccountUpdateResponseData", description = "帐号更新响应数据")
public class AdminAppAccountUpdateResponseData implements IApiResponseData {
	private static final long serialVersionUID = -2196991744707426932L;
	
	private String message;

	@Override
	public String toString() {
		return "AdminAppAccountUpdateResponseData(message=" + this.getMessage() + ")";
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
