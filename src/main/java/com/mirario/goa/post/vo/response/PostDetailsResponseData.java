/*
 * Paged response of post details built in two steps. of copies the request's loadAll flag, page
 * index, page size, filter map and ordering, and build then copies the content and totals out of a
 * Spring Data Page. Until build runs, items is null and the counts are 0. Only the result fields
 * have setters, so the echoed request stays fixed.
 */
package com.mirario.goa.post.vo.response;

import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.group.dto.GroupDetail;

import io.swagger.annotations.ApiModel;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

@ApiModel(value = "PostDetailsResponseData", description = "用户组（岗位）详情")
public class PostDetailsResponseData implements IApiResponseData {

	private static final long serialVersionUID = 6639186440735112094L;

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
	 * Private so that construction goes through of, which reads every paging value from the
	 * request.
	 */
	private PostDetailsResponseData(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean, Map<String, String> orderBy) {
		this.loadAll = loadAll;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.mapBean = mapBean;
		this.orderBy = orderBy;
	}

	/**
	 * Throws if pageApiRequest is null, since each of its getters is called directly.
	 */
	public static PostDetailsResponseData of(PageApiRequest pageApiRequest) {
		return new PostDetailsResponseData(pageApiRequest.isLoadAll(), pageApiRequest.getPageIndex(), pageApiRequest.getPageSize(), pageApiRequest.getMapBean(), pageApiRequest.getOrderBy());
	}

	/**
	 * The counts come from Spring Data's Page rather than from the list. getNumberOfElements is
	 * the size of the current page, while getTotalPages and getTotalElements are the totals. For
	 * example, 45 records in pages of 20 give 5 on the last page, with 3 pages and 45 records in
	 * total. The page must not be null.
	 */
	public PostDetailsResponseData build(Page<GroupDetail> page) {
		this.currentItemCount = page.getNumberOfElements();
		this.pageCount = page.getTotalPages();
		this.recordCount = page.getTotalElements();
		// Stores the page's content list as Spring returns it, not a new list.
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
