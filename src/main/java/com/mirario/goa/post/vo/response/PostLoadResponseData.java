/*
 * Builds the response for loading one post by copying a Group entity into a fresh instance through
 * DomainUtils.copy. Like the create response, it keeps its id in its own private field and
 * overrides getId and setId to use that field in place of Group's.
 */
package com.mirario.goa.post.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.group.domain.Group;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "PostLoadResponseData", description = "用户组（岗位）")
public class PostLoadResponseData extends Group implements IApiResponseData {

	private static final long serialVersionUID = -3185937402519867120L;

	private String id;

	private PostLoadResponseData() {

	}

	/**
	 * The entity is passed straight to DomainUtils.copy, and the result is returned typed as this
	 * class.
	 */
	public static PostLoadResponseData of(Group entity) {
		PostLoadResponseData data = new PostLoadResponseData();
		return DomainUtils.copy(entity, data);
	}

	/**
	 * Returns the subclass field, not Group's, so the id appears only if the copy goes through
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
