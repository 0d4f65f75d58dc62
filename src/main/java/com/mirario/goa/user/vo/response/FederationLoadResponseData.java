/*
 * Response payload for a loaded federation: build copies a Federation entity into a new instance
 * of this subclass, which adds an id.
 */
package com.mirario.goa.user.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.user.domain.Federation;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "FederationLoadResponseData", description = "帐号绑定获取响应")
public class FederationLoadResponseData extends Federation
		implements IApiResponseData {

	private static final long serialVersionUID = 8772332631007L;

	private String id;

	public static FederationLoadResponseData build(Federation entity) {
		FederationLoadResponseData data = new FederationLoadResponseData();
		// The result of DomainUtils.copy is cast back to this class and throws ClassCastException
		// if it is of another type.
		return (FederationLoadResponseData) DomainUtils.copy(entity, data);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
