/*
 * Holds one page of user-and-account models. Create it with of, which fixes the requested page
 * index and size, then call build on the same object to set the items and counts. Before build
 * runs, items is null and every count is zero.
 */
package com.mirario.goa.account.vo.response;

import com.mirario.goa.account.dto.UserAndAccountModel;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import io.swagger.annotations.ApiModel;

import java.util.List;

@ApiModel(value = "UserAndAccountPageResponseData", description = "用户与账户分页列表")
public class UserAndAccountPageResponseData implements IApiResponseData {

	private static final long serialVersionUID = -2270938718153606217L;

	private int pageIndex;
	private int pageSize;
	private int pageCount;
	/**
	 * This is a long, so totals beyond the int range still fit, while the other counts stay int.
	 */
	private long totalCount;
	private int currentCount;
	private List<UserAndAccountModel> items;

	private UserAndAccountPageResponseData(int pageIndex, int pageSize) {
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	public static UserAndAccountPageResponseData of(int pageIndex, int pageSize) {
		return new UserAndAccountPageResponseData(pageIndex, pageSize);
	}

	/**
	 * Returns this, so of(...).build(...) chains. The counts are stored exactly as given, and
	 * nothing checks them against models.size().
	 */
	public UserAndAccountPageResponseData build(List<UserAndAccountModel> models, int currentCount, int pageCount, long totalCount) {
		this.items = models;
		this.currentCount = currentCount;
		this.pageCount = pageCount;
		this.totalCount = totalCount;
		return this;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageCount() {
		return pageCount;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public int getCurrentCount() {
		return currentCount;
	}

	public List<UserAndAccountModel> getItems() {
		return items;
	}

}
