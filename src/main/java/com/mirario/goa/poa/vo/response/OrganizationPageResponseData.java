/*
 * Carries one page of poa OrganizationModel items with its paging figures. With no setters, its
 * fields are filled only through of and build.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.poa.model.OrganizationModel;

import java.util.List;

/**
 * Page of organizations built in two steps: of() sets the paging, then build() fills the rest.
 */
public class OrganizationPageResponseData implements IApiResponseData {

	private static final long serialVersionUID = 6735214983021549862L;

	private int pageIndex;
	private int pageSize;
	private int pageCount;
	private long totalCount;
	private int currentCount;
	private List<OrganizationModel> items;

	/**
	 * Sets only pageIndex and pageSize; items stays null and the counts stay zero until build
	 * runs.
	 */
	public static OrganizationPageResponseData of(int pageIndex, int pageSize) {
		OrganizationPageResponseData data = new OrganizationPageResponseData();
		data.pageIndex = pageIndex;
		data.pageSize = pageSize;
		return data;
	}

	/**
	 * Stores the counts as passed; currentCount is not taken from items.size(), so a different
	 * number passed in is kept as it is. Returns the same object for chaining.
	 */
	public OrganizationPageResponseData build(List<OrganizationModel> items, int currentCount, int pageCount, long totalCount) {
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

	public List<OrganizationModel> getItems() {
		return items;
	}
}
