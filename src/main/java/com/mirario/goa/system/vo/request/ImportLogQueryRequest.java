/*
 * Paging request for import log queries that adds no members to PageApiRequest.
 */
package com.mirario.goa.system.vo.request;

import com.mirario.goa.common.vo.request.PageApiRequest;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "ImportLogQueryRequest", description = "分页查询请求")
public class ImportLogQueryRequest extends PageApiRequest {

	private static final long serialVersionUID = 30405233345491L;

}
