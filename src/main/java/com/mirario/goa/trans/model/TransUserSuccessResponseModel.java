/*
 * Success response with one User added to the SuccessResponseModel fields. The user is held by
 * reference and is null until setUser is called.
 */
package com.mirario.goa.trans.model;

import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.user.domain.User;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "TransUserSuccessResponseModel", description = "返回成功对象")
public class TransUserSuccessResponseModel extends SuccessResponseModel {

	private static final long serialVersionUID = 5316421939843722182L;

	@ApiModelProperty(value = "用户")
	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
