/*
 * Response payload for a paged query of account lock logs, returned as AccountLockLog entities.
 * The static build reads the item list and counts off a Spring Data Page. The instance method of
 * then overwrites the paging echo with values from any PageApiRequest and returns the same object.
 * Call both in that order, build(page).of(request), to fill every field.
 */
package com.mirario.goa.account.vo.response;

import com.mirario.goa.account.domain.AccountLockLog;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

public class AccountLockLogQueryResponseData implements IApiResponseData {

	private static final long serialVersionUID = -439017782382086333L;

	/**
	 * Paging request echo; build leaves these at false, 0 and null until of or the public
	 * constructor sets them.
	 */
	private boolean loadAll;
	private int pageIndex;
	private int pageSize;
	private Map<String, Object> mapBean;
	private Map<String, String> orderBy;

	private int pageCount;
	private long recordCount;
	private int currentItemCount;
	private List<AccountLockLog> items;

	/**
	 * Private, so outside code goes through build or the public constructor.
	 */
	private AccountLockLogQueryResponseData() {
	}

	public AccountLockLogQueryResponseData(boolean loadAll, int pageIndex, int pageSize,
			Map<String, Object> mapBean,
			Map<String, String> orderBy) {
		this.loadAll = loadAll;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.mapBean = mapBean;
		this.orderBy = orderBy;
	}

	/**
	 * recordCount is a long because Page.getTotalElements returns one. An empty result gives
	 * currentItemCount 0 and recordCount 0.
	 */
	public static AccountLockLogQueryResponseData build(Page<AccountLockLog> page) {
		AccountLockLogQueryResponseData queryResponse = new AccountLockLogQueryResponseData();
		queryResponse.setCurrentItemCount(page.getNumberOfElements());
		queryResponse.setPageCount(page.getTotalPages());
		queryResponse.setRecordCount(page.getTotalElements());
		queryResponse.setItems(page.getContent());
		return queryResponse;
	}

	/**
	 * Copies fields one by one, so a new paging field in PageApiRequest must be added here too.
	 */
	public AccountLockLogQueryResponseData of(PageApiRequest request) {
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

	public void setItems(List<AccountLockLog> items) {
		this.items = items;
	}

	public List<AccountLockLog> getItems() {
		return items;
	}

}
