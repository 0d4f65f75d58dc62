/*
 * Create-request body that inherits every PasswordStrategy property and converts itself into a
 * fresh PasswordStrategy through DomainUtils.copy.
 */
package com.mirario.goa.user.vo.request;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.request.IApiRequest;
import com.mirario.goa.user.domain.PasswordStrategy;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "PasswordStrategyCreateRequest", description = "密码策略")
public class PasswordStrategyCreateRequest extends PasswordStrategy implements IApiRequest {
	
	private static final long serialVersionUID = -5922604207821365121L;

	/**
	 * getEntity looks like a bean getter, so Swagger would list an 'entity' property; hidden =
	 * true keeps it out of the documented model.
	 */
	@ApiModelProperty(hidden = true)
	public PasswordStrategy getEntity() {
		return DomainUtils.copy(this, new PasswordStrategy());
	}

}
