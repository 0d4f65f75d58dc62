/*
 * Holds one page of Federation results together with the paging request that produced it. The
 * static build(Page) fills only the result side (page item count, page count, total records,
 * items) on a new instance. The instance method of(request) then copies pageIndex, pageSize,
 * mapBean and orderBy onto that same object, so the two chain as build(page).of(request). The
 * public constructor sets only the request side, leaving the counts at zero and items null.
 */
package com.mirario.goa.user.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.user.domain.Federation;
import com.mirario.goa.user.vo.request.FederationQueryRequest;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

public class FederationQueryResponseData implements IApiResponseData {

	private static final long serialVersionUID = 3754628539714686929L;

	private int pageIndex;

	private int pageSize;

	private Map<String, Object> mapBean;

	private Map<String, String> orderBy;

	private int pageCount;

	private long recordCount;

	private int currentItemCount;

	private List<Federation> items;

	/**
	 * Used only by build, so the request-side fields stay zero or null until of is called.
	 */
	private FederationQueryResponseData() {}

	/**
	 * @param pageIndex 页面游标
	 * @param pageSize 每页记录数
	 * @param mapBean 查询条件
	 * @param orderBy 查询排序
	 */
	public FederationQueryResponseData(int pageIndex, int pageSize, Map<String, Object> mapBean, Map<String, String> orderBy) {
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.mapBean = mapBean;
		this.orderBy = orderBy;
	}

	public static FederationQueryResponseData build(Page<Federation> page) {
		FederationQueryResponseData federationQueryResponse = new FederationQueryResponseData();

		// For example, with 23 matching records, pages of 10 and the last page shown,
		// getNumberOfElements is 3, getTotalPages is 3 and getTotalElements is 23.
		federationQueryResponse.setCurrentItemCount(page.getNumberOfElements());
		federationQueryResponse.setPageCount(page.getTotalPages());
		federationQueryResponse.setRecordCount(page.getTotalElements());
		federationQueryResponse.setItems(page.getContent());

		return federationQueryResponse;
	}

	/**
	 * This overwrites the request-side fields and returns this rather than a new object, so it can
	 * follow build directly.
	 */
	public FederationQueryResponseData of(FederationQueryRequest federationQueryRequest) {
		this.pageIndex = federationQueryRequest.getPageIndex();
		this.pageSize = federationQueryRequest.getPageSize();
		this.mapBean = federationQueryRequest.getMapBean();
		this.orderBy = federationQueryRequest.getOrderBy();
		return this;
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

	public List<Federation> getItems() {
		return items;
	}

	public void setItems(List<Federation> items) {
		this.items = items;
	}

}
