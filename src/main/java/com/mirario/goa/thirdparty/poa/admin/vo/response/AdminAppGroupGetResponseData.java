/*
 * Carries a message and the Group fetched by a group get call, as a serializable API response
 * payload. Its toString joins both fields through their getters, so printing it also runs Group's
 * own toString.
 */
package com.mirario.goa.thirdparty.poa.admin.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.group.domain.Group;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "AdminAppGroupGetResponseData", description = "用户组（普通）获取响应数据")
public class AdminAppGroupGetResponseData implements IApiResponseData {
	private static final long serialVersionUID = 2611174893633624738L;
	
	private String message;
	/**
	 * The setter stores the reference it is given, and the field stays null until a caller sets
	 * it.
	 */
	private Group group;

	@Override
	public String toString() {
		return "AdminAppGroupGetResponseData(message=" + this.getMessage() + ", group=" + this.getGroup() + ")";
	}

	public String getMessage() {
		return message;
	}

	public Group getGroup() {
		return group;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

}
