/*
 * Success response that adds one Group to what SuccessResponseModel already holds. It is
 * documented through the Swagger annotations.
 */
package com.mirario.goa.trans.model;

import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.group.domain.Group;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "TransGroupSuccessResponseModel", description = "返回成功对象")
public class TransGroupSuccessResponseModel extends SuccessResponseModel {

	/**
	 * Its own value, different from those of the account response models.
	 */
	private static final long serialVersionUID = 5316421939843722179L;

	@ApiModelProperty(value = "用户组")
	private Group group;

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}
}
