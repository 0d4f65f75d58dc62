/*
 * Carries the set of post IDs removed by a batch delete as an API response payload; build and
 * setIds keep the caller's set reference itself, so later changes to that set show up in the
 * response.
 */
package com.mirario.goa.post.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

import io.swagger.annotations.ApiModel;

import java.util.Set;

@ApiModel(value = "GroupRemoveBatchResponseData", description = "岗位")
public class PostRemoveBatchResponseData implements IApiResponseData {
	
	private static final long serialVersionUID = -8704397808353314340L;
	
	// 被删除岗位ID列表
	private Set<String> ids;
	
	public static PostRemoveBatchResponseData build(Set<String> ids) {
		PostRemoveBatchResponseData data = new PostRemoveBatchResponseData();
		data.setIds(ids);
		return data;
	}

	public Set<String> getIds() {
		return ids;
	}

	public void setIds(Set<String> ids) {
		this.ids = ids;
	}

}
