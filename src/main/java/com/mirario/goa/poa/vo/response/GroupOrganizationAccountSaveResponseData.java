/*
 * Wraps a single string as API response data.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

/**
 * Result of a save: success holds the message key.
 */
public class GroupOrganizationAccountSaveResponseData implements IApiResponseData {

	private static final long serialVersionUID = 1935748620183375074L;

	private String success;

	/**
	 * Stores the given string unchanged; nothing here checks it or turns it into display text.
	 */
	public static GroupOrganizationAccountSaveResponseData of(String success) {
		GroupOrganizationAccountSaveResponseData data = new GroupOrganizationAccountSaveResponseData();
		data.setSuccess(success);
		return data;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}
}
