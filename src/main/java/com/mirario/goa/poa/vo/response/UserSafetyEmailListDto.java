/*
 * Wraps a list of UserSafetyEmailDto rows as an API response payload. The static factory fills the
 * single items field, and the getter hands that same list back.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;

/**
 * List payload of UserSafetyEmailDto.
 */
public class UserSafetyEmailListDto implements IApiResponseData {

	private static final long serialVersionUID = -1672059925580412630L;

	private List<UserSafetyEmailDto> items;

	/**
	 * Stores the given list reference as it is, so a null or empty list reaches the response
	 * unchanged.
	 */
	public static UserSafetyEmailListDto of(List<UserSafetyEmailDto> items) {
		UserSafetyEmailListDto data = new UserSafetyEmailListDto();
		data.setItems(items);
		return data;
	}

	public List<UserSafetyEmailDto> getItems() {
		return items;
	}

	public void setItems(List<UserSafetyEmailDto> items) {
		this.items = items;
	}
}
