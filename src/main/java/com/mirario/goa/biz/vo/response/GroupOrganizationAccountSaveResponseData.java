/*
 * Response payload that holds a single string in success and is built through the static factory
 * or the setter.
 */
package com.mirario.goa.biz.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

/**
 * Response payload of a post-account save: the message key of the success.
 */
public class GroupOrganizationAccountSaveResponseData implements IApiResponseData {

	private static final long serialVersionUID = 3574850574729488816L;

	private String success;

	/**
	 * Creates a new payload and stores the given string as is; a null argument leaves success
	 * null.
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
