/*
 * Remove response that, unlike the create, load and update responses, does not extend
 * PasswordStrategy and has only an id property, so it reports just the removed record's id. build
 * copies the entity into a new instance via DomainUtils.copy and casts the returned object back.
 */
package com.mirario.goa.user.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.user.domain.PasswordStrategy;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "PasswordStrategyRemoveResponseData", description = "密码策略删除响应")
public class PasswordStrategyRemoveResponseData implements IApiResponseData {
	
	private static final long serialVersionUID = -8704397808353314340L;
	
	private String id;
	
	public static PasswordStrategyRemoveResponseData build(PasswordStrategy entity) {
		PasswordStrategyRemoveResponseData data = new PasswordStrategyRemoveResponseData();
		return (PasswordStrategyRemoveResponseData) DomainUtils.copy(entity, data);
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
}
