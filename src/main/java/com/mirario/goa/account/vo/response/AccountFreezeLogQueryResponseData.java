/*
 * Response payload for a paged query of account freeze log rows, each row a raw Map. build copies
 * result statistics from a Spring Data Page, and of then copies the request's paging and filter
 * echo onto the same object, so callers chain build(page).of(request). The two field groups are
 * filled by different steps, so skipping either one leaves its fields at default values.
 */
package com.mirario.goa.account.vo.response;

import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

public class AccountFreezeLogQueryResponseData implements IApiResponseData {

	private static final long serialVersionUID = -235744643868764128L;

	/**
	 * Echo of the request, filled by the public constructor or by of, never by build.
	 */
	private boolean loadAll;
	private int pageIndex;
	private int pageSize;
	private Map<String, Object> mapBean;
	private Map<String, String> orderBy;

	/**
	 * Result statistics, filled by build or the setters.
	 */
	private int pageCount;
	private long recordCount;
	private int currentItemCount;
	private List<Map> items;

	private AccountFreezeLogQueryResponseData() {
	}

	public AccountFreezeLogQueryResponseData(boolean loadAll, int pageIndex, int pageSize,
			Map<String, Object> mapBean,
			Map<String, String> orderBy) {
		this.loadAll = loadAll;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.mapBean = mapBean;
		this.orderBy = orderBy;
	}

	/**
	 * With 45 matching rows and a page size of 20, Spring's Page reports 3 total pages. The third
	 * page gives currentItemCount 5, pageCount 3 and recordCount 45.
	 */
	public static AccountFreezeLogQueryResponseData build(Page<Map> page) {
		AccountFreezeLogQueryResponseData queryResponse = new AccountFreezeLogQueryResponseData();
		queryResponse.setCurrentItemCount(page.getNumberOfElements());
		queryResponse.setPageCount(page.getTotalPages());
		queryResponse.setRecordCount(page.getTotalElements());
		queryResponse.setItems(page.getContent());
		return queryResponse;
	}

	/**
	 * Returns this so it can be chained after build.
	 */
	public AccountFreezeLogQueryResponseData of(PageApiRequest request) {
		this.loadAll = request.isLoadAll();
		this.pageIndex = request.getPageIndex();
		this.pageSize = request.getPageSize();
		this.mapBean = request.getMapBean();
		this.orderBy = request.getOrderBy();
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

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setRecordCount(long recordCount) {
		this.recordCount = recordCount;
	}

	public long getRecordCount() {
		return recordCount;
	}

	public void setCurrentItemCount(int currentItemCount) {
		this.currentItemCount = currentItemCount;
	}

	public int getCurrentItemCount() {
		return currentItemCount;
	}

	public void setItems(List<Map> items) {
		this.items = items;
	}

	public List<Map> getItems() {
		return items;
	}

}
