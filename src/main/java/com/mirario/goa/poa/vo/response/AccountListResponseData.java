/*
 * Response payload holding AccountModel items, built in two steps. The static of() returns an
 * instance whose items are still null, then empty() or build(...) fills it and returns that same
 * instance for chaining.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.poa.model.AccountModel;

import java.util.ArrayList;
import java.util.List;

public class AccountListResponseData implements IApiResponseData {

	private static final long serialVersionUID = -6114075665773696438L;

	private List<AccountModel> items;

	public static AccountListResponseData of() {
		AccountListResponseData data = new AccountListResponseData();

		return data;
	}

	/**
	 * Sets a new empty list so the response carries an empty list instead of null.
	 */
	public AccountListResponseData empty() {
		this.setItems(new ArrayList<>());

		return this;
	}

	/**
	 * Keeps the caller's list by reference, and passing null leaves items null.
	 */
	public AccountListResponseData build(List<AccountModel> items) {
		this.setItems(items);

		return this;
	}

	public List<AccountModel> getItems() {
		return items;
	}

	public void setItems(List<AccountModel> items) {
		this.items = items;
	}

}
