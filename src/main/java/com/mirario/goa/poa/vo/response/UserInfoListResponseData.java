/*
 * Response payload holding UserInfoModel items, built in two steps. The static of() returns an
 * instance whose items are still null, then empty() or build(...) fills it and returns that same
 * instance for chaining.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.poa.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

public class UserInfoListResponseData implements IApiResponseData {

	private static final long serialVersionUID = 5338331463211089895L;
	
	private List<UserInfoModel> items;

	public static UserInfoListResponseData of() {
		UserInfoListResponseData data = new UserInfoListResponseData();

		return data;
	}

	/**
	 * Sets a new empty list so the response carries an empty list instead of null.
	 */
	public UserInfoListResponseData empty() {
		this.setItems(new ArrayList<>());

		return this;
	}

	/**
	 * Keeps the caller's list by reference, and passing null leaves items null.
	 */
	public UserInfoListResponseData build(List<UserInfoModel> items) {
		this.setItems(items);

		return this;
	}

	public List<UserInfoModel> getItems() {
		return items;
	}

	public void setItems(List<UserInfoModel> items) {
		this.items = items;
	}

}
