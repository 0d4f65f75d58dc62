/*
 * Carries one page of LabelModel items with its paging figures. There are no setters, so the
 * values come only from of and build.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.poa.model.LabelModel;

import java.util.List;

/**
 * Page of labels built in two steps: of() sets the paging, then build() fills the rest.
 */
public class LabelPageResponseData implements IApiResponseData {

	private static final long serialVersionUID = -2958810473320965177L;

	private int pageIndex;
	private int pageSize;
	private int pageCount;
	private long totalCount;
	private int currentCount;
	private List<LabelModel> items;

	/**
	 * Until build is called, items is null and the three counts are zero.
	 */
	public static LabelPageResponseData of(int pageIndex, int pageSize) {
		LabelPageResponseData data = new LabelPageResponseData();
		data.pageIndex = pageIndex;
		data.pageSize = pageSize;
		return data;
	}

	/**
	 * Takes currentCount, pageCount and totalCount as given, without checking them against items
	 * or pageSize. Returns this so it can be chained after of.
	 */
	public LabelPageResponseData build(List<LabelModel> items, int currentCount, int pageCount, long totalCount) {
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

	public List<LabelModel> getItems() {
		return items;
	}
}
