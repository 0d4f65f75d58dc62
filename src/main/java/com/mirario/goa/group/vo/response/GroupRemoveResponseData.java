/*
 * Response for removing one group. build keeps only the entity's id, so a null entity throws
 * NullPointerException, and the private constructor makes build the way to create one.
 */
package com.mirario.goa.group.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.group.domain.Group;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "GroupRemoveResponseData", description = "用户组")
public class GroupRemoveResponseData implements IApiResponseData {

	private static final long serialVersionUID = -8704397808353314340L;

	private GroupRemoveResponseData() {
	}

	public static GroupRemoveResponseData build(Group entity) {
		GroupRemoveResponseData data = new GroupRemoveResponseData();
		data.setId(entity.getId());
		return data;
	}

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
