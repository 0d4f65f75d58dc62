/*
 * Holds the message returned after an admin account create call, as a serializable API response
 * payload. Its toString reads the message through the getter so that the value appears in log
 * output.
 */
package com.mirario.goa.thirdparty.poa.admin.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "AdminAccountCreateResponseData", description = "帐号创建响应数据")
public class AdminAppAccountCreateResponseData implements IApiResponseData {
	private static final long serialVersionUID = 8183086892632930149L;
	
	private String message;

	@Override
	public String toString() {
		return "AdminAppAccountCreateResponseData(message=" + this.getMessage() + ")";
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
}
