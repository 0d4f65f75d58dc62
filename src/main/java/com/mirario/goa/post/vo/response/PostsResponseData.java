/*
 * Builds a paged API response for group details in two steps. The caller first calls of to echo
 * the request's paging, filter map and ordering, then build to add the totals and items from a
 * Spring Data Page. The echoed fields have no setters, so only of sets them. Until build runs,
 * items is null and the counts stay at zero.
 */
package com.mirario.goa.post.vo.response;

import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.group.dto.GroupDetail;

import io.swagger.annotations.ApiModel;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

@ApiModel(value = "PostsResponseData", description = "岗位")
public class PostsResponseData implements IApiResponseData {

	private static final long serialVersionUID = -1512126460241874099L;
	
	private boolean loadAll;
	
	private int pageIndex;

	private int pageSize;
	
	private Map<String, Object> mapBean;
	
	private Map<String, String> orderBy;
	
	private int pageCount;
	
	private long recordCount;
	
	private int currentItemCount;
	
	private List<GroupDetail> items;
	
	/**
	 * The private constructor only takes the request echo; the result fields are left at their
	 * defaults for build to fill in.
	 */
	private PostsResponseData(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean, Map<String, String> orderBy) {
		this.loadAll = loadAll;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.mapBean = mapBean;
		this.orderBy = orderBy;
	}

	public static PostsResponseData of(PageApiRequest pageApiRequest) {
		PostsResponseData configQueryResponse = new PostsResponseData(pageApiRequest.isLoadAll(), pageApiRequest.getPageIndex(), pageApiRequest.getPageSize(), pageApiRequest.getMapBean(), pageApiRequest.getOrderBy());
		return configQueryResponse;
	}
	
	/**
	 * Changes this instance and returns it, so it chains as of(request).build(page); calling it
	 * again overwrites all four result fields.
	 */
	public PostsResponseData build(Page<GroupDetail> page) {
		// This is the count on the current page, not pageSize. For example, 23 records with
		// pageSize 10 on the last page give currentItemCount 3, pageCount 3 and recordCount 23.
		this.currentItemCount = page.getNumberOfElements();
		this.pageCount = page.getTotalPages();
		this.recordCount = page.getTotalElements();
		// Stores the page's own content list rather than a copy.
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

	public List<GroupDetail> getItems() {
		return items;
	}

	public void setItems(List<GroupDetail> items) {
		this.items = items;
	}

}
