/*
 * Serializable paging request bean; a new instance reads loadAll false, page index 0 and page size
 * 20, with empty filter and sort maps.
 */
package com.mirario.goa.common.vo.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * api接口 分页查询请求：是否加载全部、页号、每页记录数、查询条件 mapBean[...] 与排序 orderBy[...]
 * 
 */
public class PageApiRequest implements IApiRequest {

	private static final long serialVersionUID = -5308745413263407829L;

	private boolean loadAll;

	private int pageIndex;

	/**
	 * Defaults to 20 rows when the client sets no size.
	 */
	private int pageSize = 20;

	/**
	 * Starts as an empty map so callers can put entries without a null check; setMapBean stores
	 * the given map itself, which may be null.
	 */
	private Map<String, Object> mapBean = new HashMap<>();

	private Map<String, String> orderBy = new HashMap<>();

	public boolean isLoadAll() {
		return loadAll;
	}

	public void setLoadAll(boolean loadAll) {
		this.loadAll = loadAll;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public Map<String, Object> getMapBean() {
		return mapBean;
	}

	public void setMapBean(Map<String, Object> mapBean) {
		this.mapBean = mapBean;
	}

	public Map<String, String> getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(Map<String, String> orderBy) {
		this.orderBy = orderBy;
	}
}
