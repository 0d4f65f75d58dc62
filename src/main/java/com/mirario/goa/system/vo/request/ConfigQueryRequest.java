/*
 * Paging request for config queries that adds no members to PageApiRequest.
 */
package com.mirario.goa.system.vo.request;

import com.mirario.goa.common.vo.request.PageApiRequest;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "ConfigQueryRequest", description = "分页查询请求")
public class ConfigQueryRequest extends PageApiRequest {

	private static final long serialVersionUID = 27989243276770L;

}
