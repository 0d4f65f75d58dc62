/*
 * Response payload listing UserFederationLoadResponseData items. The static of factory creates an
 * instance and stores the given list by reference, with no checks on it.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;

public class UserFederationListDto implements IApiResponseData {
	private List<UserFederationLoadResponseData> items;

	public static UserFederationListDto of(List<UserFederationLoadResponseData> items) {
		UserFederationListDto data = new UserFederationListDto();

		data.setItems(items);

		return data;
	}

	public List<UserFederationLoadResponseData> getItems() {
		return items;
	}

	public void setItems(List<UserFederationLoadResponseData> items) {
		this.items = items;
	}
}
