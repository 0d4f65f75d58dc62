/*
 * Success response that carries one Organization on top of what SuccessResponseModel already
 * holds. The getter returns the same instance the setter received, so changes made through either
 * are shared, and it is null until set.
 */
package com.mirario.goa.trans.model;

import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.organization.domain.Organization;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "TransOrganizationSuccessResponseModel", description = "返回成功对象")
public class TransOrganizationSuccessResponseModel extends SuccessResponseModel {

	private static final long serialVersionUID = 5316421939843722181L;

	@ApiModelProperty(value = "组织机构")
	private Organization organization;

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}
}
