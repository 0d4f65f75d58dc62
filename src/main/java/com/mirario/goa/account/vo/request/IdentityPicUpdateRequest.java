/*
 * Request body for updating an identity picture, inheriting IdentityPic's properties and adding
 * its own id. getEntity copies the request into a new IdentityPic via DomainUtils, and the Swagger
 * annotation hides it from the API model.
 */
package com.mirario.goa.account.vo.request;

import com.mirario.goa.account.domain.IdentityPic;
import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.request.IApiRequest;

import io.swagger.annotations.ApiModelProperty;

public class IdentityPicUpdateRequest extends IdentityPic implements IApiRequest {

	private static final long serialVersionUID = 8264519261451416463L;

	private String id;
	
	@ApiModelProperty(hidden = true)
	public IdentityPic getEntity() {
		return (IdentityPic) DomainUtils.copy(this, new IdentityPic());
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
