/*
 * Response for a removed Federation that exposes only an id. build copies the entity into a fresh
 * instance via DomainUtils.copy and casts the result back, which relies on copy returning the
 * target it was given.
 */
package com.mirario.goa.user.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.user.domain.Federation;

import javax.persistence.Id;

public class FederationRemoveResponseData implements IApiResponseData {

	private static final long serialVersionUID = 8510464738198696332L;

	@Id
	private String id;

	private FederationRemoveResponseData() {
	}

	public static FederationRemoveResponseData build(Federation entity) {
		FederationRemoveResponseData federationRemoveResponse = new FederationRemoveResponseData();
		return (FederationRemoveResponseData) DomainUtils.copy(entity, federationRemoveResponse);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
