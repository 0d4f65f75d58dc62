/*
 * Filled by getList from the reply's data object through fastjson's toJavaObject, which matches
 * JSON keys to these property names. The paging fields are held here, but only items is read
 * there.
 */
package com.mirario.goa.account.remote.authxlog.vo.response.data;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;
import java.util.Map;

/**
 * One page of authentication log rows as the authx-log server returns it, with the request echoed
 * back. Each item is one sign-in record, e.g. {"accountName": "zhangsan", "entryPoint": ...}.
 */
public class AuthenticationLogQueryResponseData implements IApiResponseData {

	/**
	 * Fixed stream version id; changing it breaks deserialization of instances written under the
	 * old id.
	 */
	private static final long serialVersionUID = 2630814519480652947L;

	/**
	 * These five fields echo the request: the load-all flag, page index, page size, filters and
	 * ordering.
	 */
	private boolean loadAll;
	private int pageIndex;
	private int pageSize;
	private Map<String, Object> mapBean;
	private Map<String, String> orderBy;
	/**
	 * pageCount and currentItemCount are ints while recordCount is a long, so the total count can
	 * hold values beyond the int range.
	 */
	private int pageCount;
	private long recordCount;
	private int currentItemCount;

	/**
	 * Items are untyped maps, so each record's keys are whatever the server sends; getList reads
	 * only accountName and skips items that lack it.
	 */
	private List<Map<String, Object>> items;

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

	public List<Map<String, Object>> getItems() {
		return items;
	}

	public void setItems(List<Map<String, Object>> items) {
		this.items = items;
	}
}
