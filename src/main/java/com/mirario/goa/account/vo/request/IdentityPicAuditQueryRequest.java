/*
 * A separate request type for a paged query; all paging fields come from PageApiRequest, and it
 * adds only its Swagger model name.
 */
package com.mirario.goa.account.vo.request;

import com.mirario.goa.common.vo.request.PageApiRequest;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "IdentityPicAuditQueryRequest", description = "分页查询请求")
public class IdentityPicAuditQueryRequest extends PageApiRequest {

	private static final long serialVersionUID = 28970101231957L;

}
