/*
 * Carries the ID of a removed group as an API response payload, with creation routed through build
 * because the constructor is private.
 */
package com.mirario.goa.post.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.group.domain.Group;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "PostRemoveResponseData", description = "用户组（岗位）")
public class PostRemoveResponseData implements IApiResponseData {

	private static final long serialVersionUID = -8828350994406544310L;
	
	private String id;
	
	private PostRemoveResponseData() {
	
	}
	
	public static PostRemoveResponseData build(Group entity) {
		PostRemoveResponseData data = new PostRemoveResponseData();
		// The result is whatever DomainUtils.copy returns, cast to this type, so copy must return
		// an instance of this class or the cast throws ClassCastException.
		return (PostRemoveResponseData)DomainUtils.copy(entity, data);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
}
