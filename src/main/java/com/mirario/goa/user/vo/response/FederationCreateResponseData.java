/*
 * Response payload for a newly created federation, built by copying a Federation entity into a
 * fresh instance of this subclass, which also carries an id.
 */
package com.mirario.goa.user.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.user.domain.Federation;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "FederationCreateResponseData", description = "帐号绑定新增响应")
public class FederationCreateResponseData extends Federation
		implements IApiResponseData {

	private static final long serialVersionUID = 7428810317195L;

	private String id;

	public static FederationCreateResponseData build(Federation entity) {
		FederationCreateResponseData data = new FederationCreateResponseData();
		// The value DomainUtils.copy returns is cast to this class, so it must be that target or a
		// ClassCastException follows.
		return (FederationCreateResponseData) DomainUtils.copy(entity, data);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
