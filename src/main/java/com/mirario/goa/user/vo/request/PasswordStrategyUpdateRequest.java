/*
 * Update-request body made of PasswordStrategy's properties plus an id declared on this class.
 * getEntity copies the request into a new PasswordStrategy via DomainUtils.copy.
 */
package com.mirario.goa.user.vo.request;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.request.IApiRequest;
import com.mirario.goa.user.domain.PasswordStrategy;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "PasswordStrategyUpdateRequest", description = "用户组")
public class PasswordStrategyUpdateRequest extends PasswordStrategy implements IApiRequest {
	
	private static final long serialVersionUID = -6406242462582902819L;

	private String id;

	/**
	 * Hidden from the Swagger model so the derived entity is not documented as a field the client
	 * must send.
	 */
	@ApiModelProperty(hidden = true)
	public PasswordStrategy getEntity() {
		return DomainUtils.copy(this, new PasswordStrategy());
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
