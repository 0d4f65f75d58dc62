package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response.data;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;

/**
 * The ids of the accounts granted the asked roles and role groups.
 */
public class GrantedRoleAccountsGetResponseData implements IApiResponseData {

	private static final long serialVersionUID = -5120617380412470836L;

	/**
	 * Only account ids come back, not accounts. An unset list stays null, so callers check it
	 * before iterating.
	 */
	private List<String> accountIds;

	public List<String> getAccountIds() {
		return accountIds;
	}

	public void setAccountIds(List<String> accountIds) {
		this.accountIds = accountIds;
	}
}
