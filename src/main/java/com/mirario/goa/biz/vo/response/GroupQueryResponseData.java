/*
 * Paged group-query result that echoes the request's paging and filter parameters and adds one
 * page of Group items with its totals. Callers first create it with of from a PageApiRequest, then
 * call build with the Spring Data Page the query returned. build fills this same object and
 * returns it, so the two calls chain. Query fields have getters only and are fixed at creation.
 */
package com.mirario.goa.biz.vo.response;

import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.group.domain.Group;

import io.swagger.annotations.ApiModel;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

@ApiModel(value = "GroupQueryResponseData", description="用户组")
public class GroupQueryResponseData implements IApiResponseData{
	
	private static final long serialVersionUID = -1512126460241874099L;

	/**
	 * Query fields copied from the request; no setters, so they never change after creation.
	 */
	private boolean loadAll;
	private int pageIndex;
	private int pageSize;
	private Map<String, Object> mapBean;
	private Map<String, String> orderBy;
	
	/**
	 * Result fields, left at 0 or null until build runs.
	 */
	private int pageCount;
	private long recordCount;
	private int currentItemCount;
	
	//具体信息
	private List<Group> items;
	
	/**
	 * Private, so instances come only from of.
	 */
	private GroupQueryResponseData(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean, Map<String, String> orderBy){
		this.loadAll = loadAll;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.mapBean = mapBean;
		this.orderBy = orderBy;
	}
	
	/**
	 * Copies each paging field out of the request; the two maps are shared by reference, not
	 * copied.
	 */
	public static GroupQueryResponseData of(PageApiRequest pageApiRequest){
		GroupQueryResponseData configQueryResponse = new GroupQueryResponseData(pageApiRequest.isLoadAll(), pageApiRequest.getPageIndex(), pageApiRequest.getPageSize(), pageApiRequest.getMapBean(), pageApiRequest.getOrderBy());
		return configQueryResponse;
	}
	
	/**
	 * Overwrites all four result fields each time it is called. For example, the last page of 45
	 * rows at size 20 gives currentItemCount 5, pageCount 3, recordCount 45.
	 */
	public GroupQueryResponseData build(Page<Group> page){
		currentItemCount = page.getNumberOfElements();
		pageCount = page.getTotalPages();
		recordCount = page.getTotalElements();
		items = page.getContent();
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

	public List<Group> getItems() {
		return items;
	}

	public void setItems(List<Group> items) {
		this.items = items;
	}

}
