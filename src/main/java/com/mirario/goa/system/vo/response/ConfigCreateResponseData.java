/*
 * Response data shaped like Config; build makes a new instance, lets DomainUtils.copy fill it from
 * the given entity, and returns the result typed as this class.
 */
package com.mirario.goa.system.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.system.domain.Config;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "ConfigCreateResponseData", description = "配置项")
public class ConfigCreateResponseData extends Config implements IApiResponseData {

	private static final long serialVersionUID = 27670160332156L;

	public static ConfigCreateResponseData build(Config entity) {
		ConfigCreateResponseData data = new ConfigCreateResponseData();
		return DomainUtils.copy(entity, data);
	}

}
