/*
 * Response payload for a paged identity picture query. build copies the current page's items and
 * counts from a Spring Data Page into a new instance. of then stores the paging and filter values
 * of an IdentityPicQueryRequest on that instance and returns it. Both steps are needed, in that
 * order, for every field to be set.
 */
package com.mirario.goa.account.vo.response;

import com.mirario.goa.account.domain.IdentityPic;
import com.mirario.goa.account.vo.request.IdentityPicQueryRequest;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

public class IdentityPicQueryResponseData implements IApiResponseData {

	private static final long serialVersionUID = 3188467441502226095L;

	/**
	 * Request echo, written by of or the public constructor.
	 */
	private boolean loadAll;
	private int pageIndex;
	private int pageSize;
	private Map<String, Object> mapBean;
	private Map<String, String> orderBy;

	/**
	 * Result figures, written only by build or the setters.
	 */
	private int pageCount;
	private long recordCount;
	private int currentItemCount;
	private List<IdentityPic> items;

	/**
	 * Private, so the only instances made without arguments come from build.
	 */
	private IdentityPicQueryResponseData() {
	}

	public IdentityPicQueryResponseData(boolean loadAll, int pageIndex, int pageSize,
			Map<String, Object> mapBean, Map<String, String> orderBy) {
		this.loadAll = loadAll;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.mapBean = mapBean;
		this.orderBy = orderBy;
	}

	/**
	 * For 0 matching pictures the Page has no content, giving currentItemCount 0 and recordCount
	 * 0. For 23 matches at page size 10, the last page gives 3 items and pageCount 3.
	 */
	public static IdentityPicQueryResponseData build(Page<IdentityPic> page) {
		IdentityPicQueryResponseData queryResponse = new IdentityPicQueryResponseData();
		queryResponse.setCurrentItemCount(page.getNumberOfElements());
		queryResponse.setPageCount(page.getTotalPages());
		queryResponse.setRecordCount(page.getTotalElements());
		queryResponse.setItems(page.getContent());
		return queryResponse;
	}

	/**
	 * Overwrites the paging values field by field, so a paging field added to the request must be
	 * copied here as well.
	 */
	public IdentityPicQueryResponseData of(IdentityPicQueryRequest queryRequest) {
		this.loadAll = queryRequest.isLoadAll();
		this.pageIndex = queryRequest.getPageIndex();
		this.pageSize = queryRequest.getPageSize();
		this.mapBean = queryRequest.getMapBean();
		this.orderBy = queryRequest.getOrderBy();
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

	public List<IdentityPic> getItems() {
		return items;
	}

	public void setItems(List<IdentityPic> items) {
		this.items = items;
	}

}
