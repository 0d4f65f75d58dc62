/*
 * Pages a list of account rows, held as raw maps, for an API response. of records the requested
 * page index and size, and build then copies the counts and rows from a PageModel. The two steps
 * are separate, so the echoed index and size are not checked against the page that build receives.
 */
package com.mirario.goa.biz.vo.response.data;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;
import java.util.Map;

public class OrganizationAccountsResponseData implements IApiResponseData {
	
	private static final long serialVersionUID = -6165778050456683199L;
	
	private int pageIndex;
	private int pageSize;
	private int currentCount;
	private int pageCount;
	private long totalCount;
	
	/**
	 * Holds the page's own list, not a copy.
	 */
	private List<Map> items;
	
	public static OrganizationAccountsResponseData of(int pageIndex, int pageSize) {
		OrganizationAccountsResponseData data = new OrganizationAccountsResponseData();
		data.setPageIndex(pageIndex);
		data.setPageSize(pageSize);
		return data;
	}
	
	/**
	 * currentCount is the size of page.getItems(), so that list must be non-null; a final page
	 * holding 7 rows gives 7 here, whatever pageSize is.
	 */
	public OrganizationAccountsResponseData build(PageModel<Map> page) {
		this.setCurrentCount(page.getItems().size());
		this.setPageCount(page.getTotalPages());
		this.setTotalCount(page.getTotalCount());
		this.setItems(page.getItems());
		return this;
	}
	
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setCurrentCount(int currentCount) {
		this.currentCount = currentCount;
	}
	public int getCurrentCount() {
		return currentCount;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public int getPageCount() {
		return pageCount;
	}
	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}
	public long getTotalCount() {
		return totalCount;
	}
	public void setItems(List<Map> items) {
		this.items = items;
	}
	public List<Map> getItems() {
		return items;
	}
	
}
