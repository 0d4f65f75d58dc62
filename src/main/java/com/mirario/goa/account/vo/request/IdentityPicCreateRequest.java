/*
 * Request body for creating an identity picture. It inherits every IdentityPic property, and
 * getEntity copies the request through DomainUtils into a fresh IdentityPic that is hidden from
 * the Swagger model.
 */
package com.mirario.goa.account.vo.request;

import com.mirario.goa.account.domain.IdentityPic;
import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.request.IApiRequest;

import io.swagger.annotations.ApiModelProperty;

public class IdentityPicCreateRequest extends IdentityPic implements IApiRequest {

	private static final long serialVersionUID = 6327001268919483699L;

	@ApiModelProperty(hidden = true)
	public IdentityPic getEntity() {
		return (IdentityPic) DomainUtils.copy(this, new IdentityPic());
	}

}
