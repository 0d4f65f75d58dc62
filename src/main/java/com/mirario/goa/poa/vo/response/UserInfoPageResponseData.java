/*
 * Holds one page of UserInfoModel items with its paging figures. Since there are no setters, it is
 * filled only through of, then empty or build.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.poa.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of users built in two steps: of() sets the paging, then empty() or build() fills the rest.
 */
public class UserInfoPageResponseData implements IApiResponseData {

	private static final long serialVersionUID = 4427930861573042718L;

	private int pageIndex;
	private int pageSize;
	private int pageCount;
	private long totalCount;
	private int currentCount;
	private List<UserInfoModel> items;

	public static UserInfoPageResponseData of(int pageIndex, int pageSize) {
		UserInfoPageResponseData data = new UserInfoPageResponseData();
		data.pageIndex = pageIndex;
		data.pageSize = pageSize;
		return data;
	}

	/**
	 * Gives items a new empty list but leaves pageCount, totalCount and currentCount at zero. For
	 * example, of(2, 10).empty() reports index 2, size 10 and an empty list rather than null
	 * items.
	 */
	public UserInfoPageResponseData empty() {
		this.items = new ArrayList<>();
		return this;
	}

	/**
	 * Stores the figures as passed, without checking them against items. Returns this for chaining
	 * after of.
	 */
	public UserInfoPageResponseData build(List<UserInfoModel> items, int currentCount, int pageCount, long totalCount) {
		this.items = items;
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

	public List<UserInfoModel> getItems() {
		return items;
	}
}
