/*
 * Response body for a batch weak-password removal that echoes back a set of ids. The static build
 * factory stores the given set by reference, without copying or checking it, so a null or empty
 * set is passed through unchanged.
 */
package com.mirario.goa.user.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

import io.swagger.annotations.ApiModel;

import java.util.Set;

/**
 *
 * <p>Title: WeakPasswordRemoveBatchResponseData</p>
 * <p>Description: 弱密码删除(批量)响应</p>
 *
 */
@ApiModel(value = "WeakPasswordRemoveBatchResponseData", description = "\u5f31\u5bc6\u7801")
public class WeakPasswordRemoveBatchResponseData implements IApiResponseData {

	private static final long serialVersionUID = 8769965411087513016L;

	private Set<String> ids;
	
	public static WeakPasswordRemoveBatchResponseData build(
			Set<String> ids) {

		WeakPasswordRemoveBatchResponseData response = new WeakPasswordRemoveBatchResponseData();
		response.setIds(ids);
		return response;
	}

	public Set<String> getIds() {
		return ids;
	}

	public void setIds(Set<String> ids) {
		this.ids = ids;
	}

}
