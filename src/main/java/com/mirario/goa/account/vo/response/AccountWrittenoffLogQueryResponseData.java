/*
 * Response payload for the advanced search over written-off account logs, with each row as a raw
 * Map. build fills the result list and counts from a Spring Data Page. of then records the
 * request's load-all flag, page index, page size, filter map and sort map on the same instance and
 * returns it. A complete response needs both calls, with build first.
 */
package com.mirario.goa.account.vo.response;

import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

/**
*
* <p> Description：注销日志高级检索返回数据 <p>
*/
public class AccountWrittenoffLogQueryResponseData implements IApiResponseData {

	private static final long serialVersionUID = 1595381849766231064L;

	/**
	 * Echo of the request, left at defaults by build until of runs.
	 */
	private boolean loadAll;
	private int pageIndex;
	private int pageSize;
	private Map<String, Object> mapBean;
	private Map<String, String> orderBy;

	private int pageCount;
	private long recordCount;
	private int currentItemCount;
	/**
	 * Rows are untyped maps, so their keys come from whatever query filled the Page.
	 */
	private List<Map> items;

	private AccountWrittenoffLogQueryResponseData() {
	}

	public AccountWrittenoffLogQueryResponseData(boolean loadAll, int pageIndex, int pageSize,
			Map<String, Object> mapBean,
			Map<String, String> orderBy) {
		this.loadAll = loadAll;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.mapBean = mapBean;
		this.orderBy = orderBy;
	}

	/**
	 * With 100 matching rows and a page size of 10, a full page gives currentItemCount 10,
	 * pageCount 10 and recordCount 100.
	 */
	public static AccountWrittenoffLogQueryResponseData build(Page<Map> page) {
		AccountWrittenoffLogQueryResponseData queryResponse = new AccountWrittenoffLogQueryResponseData();
		queryResponse.setCurrentItemCount(page.getNumberOfElements());
		queryResponse.setPageCount(page.getTotalPages());
		queryResponse.setRecordCount(page.getTotalElements());
		queryResponse.setItems(page.getContent());
		return queryResponse;
	}

	/**
	 * Overwrites any values set by the public constructor.
	 */
	public AccountWrittenoffLogQueryResponseData of(PageApiRequest request) {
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
