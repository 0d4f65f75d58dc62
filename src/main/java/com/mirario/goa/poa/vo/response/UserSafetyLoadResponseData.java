/*
 * Carries one account's user id, account id and account name, with its secure phone and email, as
 * an API response payload. It has only plain getters and setters and no logic, so every field
 * stays null until it is set.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

/**
 * Secure phone and email of one account's user, in plain text.
 */
public class UserSafetyLoadResponseData implements IApiResponseData {

	private static final long serialVersionUID = 7316672915098803460L;

	/**
	 * User and account are identified by separate ids, and nothing in this class checks that the
	 * two belong together.
	 */
	private String userId;
	private String accountId;
	private String accountName;
	/**
	 * Phone and email are independent fields, so either one can be set while the other stays null.
	 */
	private String securePhone;
	private String secureEmail;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getSecurePhone() {
		return securePhone;
	}

	public void setSecurePhone(String securePhone) {
		this.securePhone = securePhone;
	}

	public String getSecureEmail() {
		return secureEmail;
	}

	public void setSecureEmail(String secureEmail) {
		this.secureEmail = secureEmail;
	}
}
