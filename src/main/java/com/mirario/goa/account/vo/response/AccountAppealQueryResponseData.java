/*
 * Returns one page of AccountAppeal query results together with the paging and filter settings
 * that were asked for. It is used in two steps: of takes loadAll, page index, page size, the
 * filter map and the ordering from a PageApiRequest, then build adds the page totals and items
 * from a Spring Data Page. Because build returns the same instance, the two calls can be chained.
 * Until build runs, the counts stay zero and items stays null.
 */
package com.mirario.goa.account.vo.response;

import com.mirario.goa.account.domain.AccountAppeal;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

public class AccountAppealQueryResponseData implements IApiResponseData {
	
	private static final long serialVersionUID = 8823280283341070236L;
	
	//返回查询条件
	private boolean loadAll;
	private int pageIndex;
	private int pageSize; 
	private Map<String, Object> mapBean;
	private Map<String, String> orderBy;
	private int pageCount;
	private long recordCount;
	
	/**
	 * Number of items on this page, which can be smaller than pageSize, for example on the last
	 * page.
	 */
	private int currentItemCount;
	
	
	private List<AccountAppeal> items;

	private AccountAppealQueryResponseData(boolean loadAll, int pageIndex,
			int pageSize, Map<String, Object> mapBean,
			Map<String, String> orderBy) {
		super();
		this.loadAll = loadAll;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		// The maps are kept as the references the request returned, so any later change to those
		// map objects shows up here too.
		this.mapBean = mapBean;
		this.orderBy = orderBy;
	}
	
	public static AccountAppealQueryResponseData of(PageApiRequest request) {
		AccountAppealQueryResponseData configQueryResponse = new AccountAppealQueryResponseData(
				request.isLoadAll(), request.getPageIndex(),
				request.getPageSize(), request.getMapBean(),
				request.getOrderBy());
		return configQueryResponse;
	}
	
	/**
	 * Example: 23 records, a page size of 10 and the third page give a currentItemCount of 3, a
	 * pageCount of 3 and a recordCount of 23.
	 */
	public AccountAppealQueryResponseData build(Page<AccountAppeal> page) {
		this.currentItemCount = page.getNumberOfElements();
		this.pageCount = page.getTotalPages();
		this.recordCount = page.getTotalElements();
		this.items = page.getContent();
	
		return this;
	}

	public boolean isLoadAll() {
		return loadAll;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public Map<String, Object> getMapBean() {
		return mapBean;
	}

	public Map<String, String> getOrderBy() {
		return orderBy;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public long getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(long recordCount) {
		this.recordCount = recordCount;
	}

	public int getCurrentItemCount() {
		return currentItemCount;
	}

	public void setCurrentItemCount(int currentItemCount) {
		this.currentItemCount = currentItemCount;
	}

	public List<AccountAppeal> getItems() {
		return items;
	}

	public void setItems(List<AccountAppeal> items) {
		this.items = items;
	}
	
	
}
