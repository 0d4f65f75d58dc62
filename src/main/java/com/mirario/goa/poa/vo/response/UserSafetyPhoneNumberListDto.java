/*
 * Wraps a list of UserSafetyPhoneNumberDto rows as an API response payload. The static factory
 * sets the one items field, which the getter returns as it is.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;

/**
 * List payload of UserSafetyPhoneNumberDto.
 */
public class UserSafetyPhoneNumberListDto implements IApiResponseData {

	private static final long serialVersionUID = 3304877361947026218L;

	private List<UserSafetyPhoneNumberDto> items;

	/**
	 * Keeps the caller's list reference, so a null or empty list passes straight through to the
	 * response.
	 */
	public static UserSafetyPhoneNumberListDto of(List<UserSafetyPhoneNumberDto> items) {
		UserSafetyPhoneNumberListDto data = new UserSafetyPhoneNumberListDto();
		data.setItems(items);
		return data;
	}

	public List<UserSafetyPhoneNumberDto> getItems() {
		return items;
	}

	public void setItems(List<UserSafetyPhoneNumberDto> items) {
		this.items = items;
	}
}
