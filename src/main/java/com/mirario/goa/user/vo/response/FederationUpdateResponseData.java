/*
 * Response payload for an updated federation, made by copying a Federation entity into a new
 * instance of this subclass that also holds an id.
 */
package com.mirario.goa.user.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.user.domain.Federation;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "FederationUpdateResponseData", description = "帐号绑定更新响应")
public class FederationUpdateResponseData extends Federation
		implements IApiResponseData {

	private static final long serialVersionUID = 5255866027309L;

	private String id;

	public static FederationUpdateResponseData build(Federation entity) {
		FederationUpdateResponseData data = new FederationUpdateResponseData();
		// The cast assumes DomainUtils.copy returns an object of this class; any other type makes
		// it throw ClassCastException.
		return (FederationUpdateResponseData) DomainUtils.copy(entity, data);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
