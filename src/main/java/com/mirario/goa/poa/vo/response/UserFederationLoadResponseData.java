/*
 * Plain response bean of five string fields, filled through its setters and read through its
 * getters.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

/**
 * Federated (third-party sign-in) id of one account's user for one federated type.
 */
public class UserFederationLoadResponseData implements IApiResponseData {

	private static final long serialVersionUID = -1208446307518845726L;

	/**
	 * The user and account fields identify the owner of the federated id; nothing here checks that
	 * they agree with each other.
	 */
	private String userId;
	private String accountId;
	private String accountName;
	/**
	 * The type and the id are kept as plain strings; this class holds no list of allowed types.
	 */
	private String federatedType;
	private String federatedId;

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

	public String getFederatedType() {
		return federatedType;
	}

	public void setFederatedType(String federatedType) {
		this.federatedType = federatedType;
	}

	public String getFederatedId() {
		return federatedId;
	}

	public void setFederatedId(String federatedId) {
		this.federatedId = federatedId;
	}
}
