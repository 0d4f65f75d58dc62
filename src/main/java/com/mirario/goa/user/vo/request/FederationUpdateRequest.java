/*
 * Update-request body that inherits Federation's properties and declares its own id. Through
 * buildEntity it returns a new Federation filled by DomainUtils.copy from this request.
 */
package com.mirario.goa.user.vo.request;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.request.IApiRequest;
import com.mirario.goa.user.domain.Federation;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "FederationUpdateRequest", description = "联合登录信息")
public class FederationUpdateRequest extends Federation implements IApiRequest {

	private static final long serialVersionUID = -9204575523645233489L;

	/**
	 * Whether this id reaches the built entity depends on DomainUtils.copy and on the properties
	 * Federation itself has.
	 */
	private String id;

	public Federation buildEntity() {
		return DomainUtils.copy(this, new Federation());
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
