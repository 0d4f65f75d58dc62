/*
 * Builds a single post-detail response by copying every matching readable property of a
 * GroupDetail into a new instance with Spring's BeanUtils.copyProperties. That method matches
 * properties by name and uses this subclass's inherited setters.
 */
package com.mirario.goa.post.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.group.dto.GroupDetail;

import io.swagger.annotations.ApiModel;

import org.springframework.beans.BeanUtils;

@ApiModel(value = "PostDetailResponseData", description = "用户组（岗位）详情")
public class PostDetailResponseData extends GroupDetail implements IApiResponseData {

	private static final long serialVersionUID = 2213064904137712385L;

	/**
	 * Private, so the static build is the only way to obtain one.
	 */
	private PostDetailResponseData() {

	}

	public static PostDetailResponseData build(GroupDetail detail) {
		PostDetailResponseData data = new PostDetailResponseData();
		BeanUtils.copyProperties(detail, data);
		return data;
	}

}
