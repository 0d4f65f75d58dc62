/*
 * Builds the response for an account query: one page of account names, the page totals and the
 * options of the query. build takes the paging numbers and counts from a PageModel, while the
 * names are passed in separately. of then attaches the option map and returns the same instance,
 * so the two calls can be chained.
 */
package com.mirario.goa.account.vo.response;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;
import java.util.Map;

public class AccountQueryResponseData implements IApiResponseData {

	private static final long serialVersionUID = -2150808449472480139L;
	/**
	 * Page index
	 */
	private int pageIndex;
	/**
	 * Page size
	 */
	private int pageSize;
	/**
	 * Query options
	 */
	private Map<String, Object> querys;
	/**
	 * Account names
	 */
	private List<String> items;	
	/**
	 * The (max) page count within the query result
	 */
	private Integer pageCount;
	/**
	 * The (sum) total total count the query result
	 */
	private long totalCount;
	/**
	 * The (current) item count within the query result
	 */
	private Integer currentCount;
	
	private AccountQueryResponseData() {}
	
	public static AccountQueryResponseData build(PageModel<Map> pageModel, List<String> accountNames) {
		AccountQueryResponseData queryResponse = new AccountQueryResponseData();
		queryResponse.setPageIndex(pageModel.getPageIndex());
		queryResponse.setPageSize(pageModel.getPageSize());
		queryResponse.setPageCount(pageModel.getTotalPages());
		queryResponse.setTotalCount(pageModel.getTotalCount());
		// currentCount comes from the model's item list, not from accountNames, so the two can
		// differ if the names were built from only part of the items.
		queryResponse.setCurrentCount(pageModel.getItems().size());
		queryResponse.setItems(accountNames);
		return queryResponse;
	}
	
	/**
	 * Changes the caller's map in place: the pageIndex and pageSize keys are removed, and because
	 * the same map object is kept, the caller sees the removal as well. The paging values already
	 * have their own fields. A null map throws a NullPointerException at the first remove, and an
	 * unmodifiable map throws an UnsupportedOperationException.
	 */
	public AccountQueryResponseData of(Map<String, Object> querys) {
		this.querys = querys;
		// 不需要分页参数放入
		querys.remove("pageIndex");
		querys.remove("pageSize");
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
	
	public Map<String, Object> getQuerys() {
		return querys;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	public List<String> getItems() {
		return items;
	}

	public void setPageCount(Integer pageCount) {
		this.pageCount = pageCount;
	}

	public Integer getPageCount() {
		return pageCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setCurrentCount(Integer currentCount) {
		this.currentCount = currentCount;
	}

	public Integer getCurrentCount() {
		return currentCount;
	}

}
