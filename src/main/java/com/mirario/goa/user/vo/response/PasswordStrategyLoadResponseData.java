/*
 * Load response: a bean shaped like PasswordStrategy with an added id, produced from a loaded
 * entity by the static of.
 */
package com.mirario.goa.user.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.user.domain.PasswordStrategy;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "PasswordStrategyLoadResponseData", description = "密码策略获取响应")
public class PasswordStrategyLoadResponseData extends PasswordStrategy
		implements IApiResponseData {
	
	private static final long serialVersionUID = 8064680472492241116L;
	
	private String id;
	
	public static PasswordStrategyLoadResponseData of(PasswordStrategy entity) {
		PasswordStrategyLoadResponseData data = new PasswordStrategyLoadResponseData();
		// Copies from the entity into the new data object and casts the returned value back, so
		// copy must hand back that same target.
		return (PasswordStrategyLoadResponseData) DomainUtils.copy(entity, data);
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
}
