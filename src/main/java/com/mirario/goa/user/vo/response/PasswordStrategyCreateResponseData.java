/*
 * Create response that carries PasswordStrategy's properties plus its own id. build fills it from
 * a saved entity through DomainUtils.copy.
 */
package com.mirario.goa.user.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.user.domain.PasswordStrategy;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "PasswordStrategyCreateResponseData", description = "密码策略新增响应")
public class PasswordStrategyCreateResponseData extends PasswordStrategy
		implements IApiResponseData {
	
	private static final long serialVersionUID = 3720317246428656184L;
	
	private String id;

	public static PasswordStrategyCreateResponseData build(PasswordStrategy entity) {
		PasswordStrategyCreateResponseData data = new PasswordStrategyCreateResponseData();
		// The cast holds only when DomainUtils.copy returns the target instance passed in; any
		// other type fails with ClassCastException.
		return (PasswordStrategyCreateResponseData) DomainUtils.copy(entity, data);
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
}
