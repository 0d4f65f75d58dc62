/*
 * Carries one user, as a map of named values, and that user's accounts, as a list of maps, in an
 * API response; both are set and read through plain accessors with no checks.
 */
package com.mirario.goa.biz.vo.response.data;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

public class AccountLoadByUserIdResponseData implements IApiResponseData {

	private static final long serialVersionUID = -2139915936846750008L;

	@ApiModelProperty(value = "用户", dataType = "map")
	private Map<String, Object> user;

	/**
	 * Elements are raw Map types, so their key and value types are unchecked.
	 */
	@ApiModelProperty(value = "账户 - list", dataType = "list")
	private List<Map> accounts;

	public void setUser(Map<String, Object> user) {
		this.user = user;
	}

	public Map<String, Object> getUser() {
		return user;
	}

	public void setAccounts(List<Map> accounts) {
		this.accounts = accounts;
	}

	public List<Map> getAccounts() {
		return accounts;
	}
}
