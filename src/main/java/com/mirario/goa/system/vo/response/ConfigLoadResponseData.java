/*
 * Response data shaped like Config; build makes a new instance, lets DomainUtils.copy fill it from
 * the entity, and returns the result typed as this class.
 */
package com.mirario.goa.system.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.system.domain.Config;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "ConfigLoadResponseData", description = "配置项")
public class ConfigLoadResponseData extends Config implements IApiResponseData {

	private static final long serialVersionUID = 16532498483529L;

	public static ConfigLoadResponseData build(Config entity) {
		ConfigLoadResponseData data = new ConfigLoadResponseData();
		return DomainUtils.copy(entity, data);
	}

}
