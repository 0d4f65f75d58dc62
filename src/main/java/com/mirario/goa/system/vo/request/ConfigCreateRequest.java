/*
 * Create payload shaped like Config, whose getEntity hands this object and a fresh Config to
 * DomainUtils.copy.
 */
package com.mirario.goa.system.vo.request;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.request.IApiRequest;
import com.mirario.goa.system.domain.Config;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Create request that reuses the Config fields.
 */
@ApiModel(value = "ConfigCreateRequest", description = "配置项")
public class ConfigCreateRequest extends Config implements IApiRequest {

	private static final long serialVersionUID = 6624417290712213154L;

	/**
	 * hidden = true keeps this getter out of the Swagger model, so no entity property shows in the
	 * request docs.
	 */
	@ApiModelProperty(hidden = true)
	public Config getEntity() {
		return DomainUtils.copy(this, new Config());
	}

}
