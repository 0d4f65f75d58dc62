/*
 * Response payload for the identity picture audit query, listing IdentityPic entities for one
 * page. build reads counts and items from a Spring Data Page. of then copies paging and filter
 * values from an IdentityPicAuditQueryRequest onto the same instance and returns it. The
 * no-argument constructor is public, so an instance can also be created empty and filled through
 * the setters.
 */
package com.mirario.goa.account.vo.response;

import com.mirario.goa.account.domain.IdentityPic;
import com.mirario.goa.account.vo.request.IdentityPicAuditQueryRequest;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

public class IdentityPicAuditQueryResponseData implements IApiResponseData {

	private static final long serialVersionUID = 3188467441502226095L;

	/**
	 * Paging echo, set by the five-argument constructor or by of; build leaves it unset.
	 */
	private boolean loadAll;
	private int pageIndex;
	private int pageSize;
	private Map<String, Object> mapBean;
	private Map<String, String> orderBy;

	/**
	 * Result figures, written by build or the setters.
	 */
	private int pageCount;
	private long recordCount;
	private int currentItemCount;
	private List<IdentityPic> items;

	public IdentityPicAuditQueryResponseData(boolean loadAll, 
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
	 * For example, 7 matching pictures with a page size of 5 give, on the second page,
	 * currentItemCount 2, pageCount 2 and recordCount 7.
	 */
	public static IdentityPicAuditQueryResponseData build(Page<IdentityPic> page) {
		IdentityPicAuditQueryResponseData queryResponse = new IdentityPicAuditQueryResponseData();
		queryResponse.setCurrentItemCount(page.getNumberOfElements());
		queryResponse.setPageCount(page.getTotalPages());
		queryResponse.setRecordCount(page.getTotalElements());
		queryResponse.setItems(page.getContent());
		return queryResponse;
	}

	/**
	 * Takes the audit-specific request type, so a plain PageApiRequest cannot be passed. Returning
	 * this allows build(page).of(request).
	 */
	public IdentityPicAuditQueryResponseData of(IdentityPicAuditQueryRequest queryRequest) {
		this.loadAll = queryRequest.isLoadAll();
		this.pageIndex = queryRequest.getPageIndex();
		this.pageSize = queryRequest.getPageSize();
		this.mapBean = queryRequest.getMapBean();
		this.orderBy = queryRequest.getOrderBy();
		return this;
	}

	public IdentityPicAuditQueryResponseData() {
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
