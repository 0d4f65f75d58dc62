/*
 * A separate request type for a paged query; it inherits every paging field from PageApiRequest
 * and adds only its own Swagger name.
 */
package com.mirario.goa.account.vo.request;

import com.mirario.goa.common.vo.request.PageApiRequest;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "IdentityPicQueryRequest", description = "分页查询请求")
public class IdentityPicQueryRequest extends PageApiRequest {

	private static final long serialVersionUID = 27026877781745L;

}
