/*
 * Reuses Federation's properties as the create-request body. Through buildEntity it hands back a
 * plain Federation filled by DomainUtils.copy from this request, so callers get the base type
 * rather than the request subclass.
 */
package com.mirario.goa.user.vo.request;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.request.IApiRequest;
import com.mirario.goa.user.domain.Federation;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "FederationCreateRequest", description = "联合登录信息")
public class FederationCreateRequest extends Federation implements IApiRequest {
	
	private static final long serialVersionUID = 2333839305025762077L;
	
	public Federation buildEntity() {
		return DomainUtils.copy(this, new Federation());
	}
	
}
