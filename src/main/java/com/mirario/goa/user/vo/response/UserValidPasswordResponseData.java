/*
 * Answer to a password check: valid starts false and message null until set, so an untouched
 * instance reads as a failed check with no explanation.
 */
package com.mirario.goa.user.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "UserValidPasswordResponseData", description = "校验用户密码响应")
public class UserValidPasswordResponseData implements IApiResponseData {

	private static final long serialVersionUID = 4127305581396417082L;

	private boolean valid;

	private String message;

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
