/*
 * Response payload for one page of groups. Each paging figure and the item list are assigned once
 * in the constructor, and the class exposes them only through getters, with no setters.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.poa.model.GroupModel;

import java.util.List;

public class GroupPageResponseData implements IApiResponseData {

	private static final long serialVersionUID = -7793654005139813320L;
	
	private final int pageIndex;
	private final int pageSize;
	private final int pageCount;
	/**
	 * The only count held as a long, while the page index, size, page count and current count are
	 * int.
	 */
	private final long totalCount;
	private final int currentCount;
	private final List<GroupModel> items;
	
	/**
	 * Stores each argument as given, with no check that pageCount, currentCount and totalCount
	 * agree with pageSize or with the list length. Consistency is the caller's job, and the models
	 * list is kept by reference.
	 */
	public GroupPageResponseData(
			int pageIndex, 
			int pageSize, 
			int pageCount, 
			long totalCount, 
			int currentCount, 
			List<GroupModel> models) {
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.pageCount = pageCount;
		this.totalCount = totalCount;
		this.currentCount = currentCount;
		this.items = models;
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

	public List<GroupModel> getItems() {
		return items;
	}
	
}
