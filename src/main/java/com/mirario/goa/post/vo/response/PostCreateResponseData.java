/*
 * Builds the response for a newly created post by copying a Group entity into a fresh instance
 * with DomainUtils.copy. The class declares its own private id field and overrides getId and setId
 * to use it in place of Group's.
 */
package com.mirario.goa.post.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.group.domain.Group;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "PostCreateResponseData", description = "用户组（岗位）")
public class PostCreateResponseData extends Group implements IApiResponseData {

	private static final long serialVersionUID = 5405468723197013594L;

	private String id;

	private PostCreateResponseData() {

	}

	/**
	 * Returns whatever DomainUtils.copy returns, typed as this class.
	 */
	public static PostCreateResponseData build(Group entity) {
		PostCreateResponseData data = new PostCreateResponseData();
		return DomainUtils.copy(entity, data);
	}

	/**
	 * Reads this class's id field, so the value reported depends on the copy having set it through
	 * setId.
	 */
	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

}
