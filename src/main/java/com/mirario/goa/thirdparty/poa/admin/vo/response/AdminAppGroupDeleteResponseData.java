/*
 * Holds the message returned after a group delete call, as a serializable API response payload.
 * Its toString reads the message through the getter so that the value appears in log output.
 */
package com.mirario.goa.thirdparty.poa.admin.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "AdminAppGroupDeleteResponseData", description = "用户组（普通）删除响应数据")
public class AdminAppGroupDeleteResponseData implements IApiResponseData {
	private static final long serialVersionUID = -8974025405048248645L;
	
	private String message;

	@Override
	public String toString() {
		return "AdminAppGroupDeleteResponseData(message=" + this.getMessage() + ")";
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
