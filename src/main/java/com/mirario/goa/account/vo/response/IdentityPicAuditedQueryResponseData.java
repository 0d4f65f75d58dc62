/*
 * Response payload for the query of identity pictures already audited, holding one page of
 * IdentityPic entities. The static build takes the item list and counts from a Spring Data Page,
 * and of layers the paging and filter values of an IdentityPicAuditedQueryRequest onto that
 * instance. The usual call is build(page).of(request). The public five-argument constructor sets
 * only the paging values and leaves the results empty.
 */
package com.mirario.goa.account.vo.response;

import com.mirario.goa.account.domain.IdentityPic;
import com.mirario.goa.account.vo.request.IdentityPicAuditedQueryRequest;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

public class IdentityPicAuditedQueryResponseData implements IApiResponseData {

	private static final long serialVersionUID = 3188467441502226095L;

	/**
	 * Request echo: zero, false or null after build until of runs.
	 */
	private boolean loadAll;
	private int pageIndex;
	private int pageSize;
	private Map<String, Object> mapBean;
	private Map<String, String> orderBy;

	private int pageCount;
	private long recordCount;
	private int currentItemCount;
	private List<IdentityPic> items;

	public IdentityPicAuditedQueryResponseData(boolean loadAll, 
			int pageIndex, 
			int pageSize,
			Map<String, Object> mapBean,
			Map<String, String> orderBy) {
		this.loadAll = loadAll;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.mapBean = mapBean;
		this.orderBy = orderBy;
	}
	
	/**
	 * If the Page holds 12 rows at page size 12 out of 30 matches, the results become
	 * currentItemCount 12, pageCount 3 and recordCount 30.
	 */
	public static IdentityPicAuditedQueryResponseData build(Page<IdentityPic> page) {
		IdentityPicAuditedQueryResponseData queryResponse = new IdentityPicAuditedQueryResponseData();
		queryResponse.setCurrentItemCount(page.getNumberOfElements());
		queryResponse.setPageCount(page.getTotalPages());
		queryResponse.setRecordCount(page.getTotalElements());
		queryResponse.setItems(page.getContent());
		return queryResponse;
	}

	/**
	 * Assigns each field directly and returns this for chaining.
	 */
	public IdentityPicAuditedQueryResponseData of(IdentityPicAuditedQueryRequest queryRequest) {
		this.loadAll = queryRequest.isLoadAll();
		this.pageIndex = queryRequest.getPageIndex();
		this.pageSize = queryRequest.getPageSize();
		this.mapBean = queryRequest.getMapBean();
		this.orderBy = queryRequest.getOrderBy();
		return this;
	}

	/**
	 * Public, so callers may create an empty instance and fill it through the setters.
	 */
	public IdentityPicAuditedQueryResponseData() {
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
	public List<IdentityPic> getItems() {
		return items;
	}
	public void setItems(List<IdentityPic> items) {
		this.items = items;
	}

}
