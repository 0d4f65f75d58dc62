/*
 * Wraps a single password-strategy tips string as API response data. of sets the string on a new
 * instance without checking it, so null or empty text is returned as given.
 */
package com.mirario.goa.user.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "PasswordStrategyTipsResponseData", description = "密码策略提示信息获取响应")
public class PasswordStrategyTipsResponseData
		implements IApiResponseData {
	
	private static final long serialVersionUID = 2314307792397979806L;
	
	private String passwordStrategyTips;
	
	/**
	 * Java's implicit public constructor also remains, so an instance can be created without of
	 * and filled through the setter.
	 */
	public static PasswordStrategyTipsResponseData of(String passwordStrategyTips) {
		PasswordStrategyTipsResponseData data = new PasswordStrategyTipsResponseData();
		data.setPasswordStrategyTips(passwordStrategyTips);
		return data;
	}
	
	public String getPasswordStrategyTips() {
		return passwordStrategyTips;
	}

	public void setPasswordStrategyTips(String passwordStrategyTips) {
		this.passwordStrategyTips = passwordStrategyTips;
	}
	
}
