/*
 * Paging request for export log queries that adds no members to PageApiRequest.
 */
package com.mirario.goa.system.vo.request;

import com.mirario.goa.common.vo.request.PageApiRequest;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "ExportLogQueryRequest", description = "分页查询请求")
public class ExportLogQueryRequest extends PageApiRequest {

	private static final long serialVersionUID = 7298790994660L;

}
