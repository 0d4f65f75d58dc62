/*
 * Builds an API response for an updated group by copying the entity into a subclass of Group that
 * keeps its own id field.
 */
package com.mirario.goa.post.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.group.domain.Group;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "PostUpdataResponseData", description = "用户组（岗位）")
public class PostUpdateResponseData extends Group implements IApiResponseData {
	
	private static final long serialVersionUID = -9078325958589021367L;

	/**
	 * This field is separate from any id state held in Group; the overriding accessors below read
	 * and write only this one.
	 */
	private String id;
	
	private PostUpdateResponseData() {
	
	}
	
	public static PostUpdateResponseData build(Group entity) {
		PostUpdateResponseData data = new PostUpdateResponseData();
		// The cast needs DomainUtils.copy to return an object of this class, otherwise it fails
		// with ClassCastException.
		return (PostUpdateResponseData)DomainUtils.copy(entity, data);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}
	
}
