/*
 * Response data shaped like Config; build makes a new instance, lets DomainUtils.copy fill it from
 * the given entity, and returns the result typed as this class.
 */
package com.mirario.goa.system.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.system.domain.Config;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "ConfigUpdateResponseData", description = "配置项")
public class ConfigUpdateResponseData extends Config implements IApiResponseData {

	private static final long serialVersionUID = 26287774268253L;

	public static ConfigUpdateResponseData build(Config entity) {
		ConfigUpdateResponseData data = new ConfigUpdateResponseData();
		return DomainUtils.copy(entity, data);
	}

}
