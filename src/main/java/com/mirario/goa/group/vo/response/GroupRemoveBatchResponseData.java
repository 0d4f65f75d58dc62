/*
 * Response for batch removal that wraps a set of ids; build stores the given set itself. Unlike
 * the other responses, it keeps a public default constructor.
 */
package com.mirario.goa.group.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

import io.swagger.annotations.ApiModel;

import java.util.Set;

@ApiModel(value = "GroupRemoveBatchResponseData", description = "用户组")
public class GroupRemoveBatchResponseData implements IApiResponseData {

	private static final long serialVersionUID = -8704397808353314340L;

	private Set<String> ids;

	public static GroupRemoveBatchResponseData build(Set<String> ids) {
		GroupRemoveBatchResponseData data = new GroupRemoveBatchResponseData();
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
