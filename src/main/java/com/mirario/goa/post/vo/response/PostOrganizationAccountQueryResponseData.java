/*
 * Paged response of post–organization–account relations. of first copies the request's paging
 * flag, index, size, filter map and ordering, and build then takes the items and totals from a
 * PageModel of GroupOrganizationAccountModel. Before build runs, items is null and pageCount,
 * recordCount and currentItemCount are all 0. Only the result fields can be changed afterwards
 * through setters, so the request half echoes what the caller sent.
 */
package com.mirario.goa.post.vo.response;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.group.dto.GroupOrganizationAccountModel;

import io.swagger.annotations.ApiModel;

import java.util.List;
import java.util.Map;

@ApiModel(value = "PostOrganizationAccountQueryResponseData", description = "用户组（岗位）-组织机构-账户")
public class PostOrganizationAccountQueryResponseData implements IApiResponseData {

	private static final long serialVersionUID = -1022519837546329931L;

	private boolean loadAll;

	private int pageIndex;

	private int pageSize;

	private Map<String, Object> mapBean;

	private Map<String, String> orderBy;

	private int pageCount;

	private long recordCount;

	private int currentItemCount;

	/**
	 * Typed relation models, unlike the raw maps returned by the group-account query.
	 */
	private List<GroupOrganizationAccountModel> items;

	/**
	 * Private, so of is the single entry point and every instance echoes a real request.
	 */
	private PostOrganizationAccountQueryResponseData(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean, Map<String, String> orderBy) {
		this.loadAll = loadAll;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.mapBean = mapBean;
		this.orderBy = orderBy;
	}

	/**
	 * Requires a non-null request, because every paging getter is called on it directly.
	 */
	public static PostOrganizationAccountQueryResponseData of(PageApiRequest pageApiRequest) {
		return new PostOrganizationAccountQueryResponseData(pageApiRequest.isLoadAll(), pageApiRequest.getPageIndex(), pageApiRequest.getPageSize(), pageApiRequest.getMapBean(), pageApiRequest.getOrderBy());
	}

	/**
	 * currentItemCount is counted from the list itself and is 0 when the page model returns null
	 * items. For a page holding 12 relations out of 112 with pageSize 50, the result is 12 items
	 * and a recordCount of 112, while pageCount is whatever the page model reports, expected to be
	 * 3. The call returns this so that it can be chained after of.
	 */
	public PostOrganizationAccountQueryResponseData build(PageModel<GroupOrganizationAccountModel> page) {
		this.items = page.getItems();
		this.currentItemCount = this.items == null ? 0 : this.items.size();
		this.pageCount = page.getTotalPages();
		this.recordCount = page.getTotalCount();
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

	public List<GroupOrganizationAccountModel> getItems() {
		return items;
	}

	public void setItems(List<GroupOrganizationAccountModel> items) {
		this.items = items;
	}

}
