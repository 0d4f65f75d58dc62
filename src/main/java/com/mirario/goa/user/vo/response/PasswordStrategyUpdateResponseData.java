/*
 * Update response that mirrors PasswordStrategy's properties plus an id, built from the updated
 * entity by copying it into a fresh instance.
 */
package com.mirario.goa.user.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.user.domain.PasswordStrategy;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "PasswordStrategyUpdataResponseData", description = "密码策略更新响应")
public class PasswordStrategyUpdateResponseData extends PasswordStrategy
		implements IApiResponseData {

	private static final long serialVersionUID = -1248124641996970651L;

	private String id;

	public static PasswordStrategyUpdateResponseData build(PasswordStrategy entity) {
		PasswordStrategyUpdateResponseData data = new PasswordStrategyUpdateResponseData();
		// The cast assumes DomainUtils.copy returns the same object it was given as the target.
		return (PasswordStrategyUpdateResponseData) DomainUtils.copy(entity, data);
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
