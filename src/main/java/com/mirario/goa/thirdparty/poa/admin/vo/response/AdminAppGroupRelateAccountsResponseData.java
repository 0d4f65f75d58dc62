/*
 * Holds the message returned after a call that relates accounts to a group, as a serializable API
 * response payload. Its toString reads the message through the getter so that it appears in log
 * output.
 */
package com.mirario.goa.thirdparty.poa.admin.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "AdminAppGroupRelateAccountsResponseData", description = "用户组（普通）关联帐号响应数据")
public class AdminAppGroupRelateAccountsResponseData implements IApiResponseData {

	private static final long serialVersionUID = 1293858605322853775L;
	
	private String message;

	@Override
	public String toString() {
		return "AdminAppGroupRelateAccountsResponseData(message=" + this.getMessage() + ")";
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
}
