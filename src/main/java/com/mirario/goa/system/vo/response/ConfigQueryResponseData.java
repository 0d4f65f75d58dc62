/*
 * Page answer for config queries that carries both the page figures and the request that produced
 * them. The private constructor leaves build as the only way in. of returns the same instance, so
 * callers chain build(page).of(request).
 */
package com.mirario.goa.system.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.system.domain.Config;
import com.mirario.goa.system.vo.request.ConfigQueryRequest;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

/**
 * Query result: build fills the page figures, of adds the request's paging, filter and ordering.
 */
public class ConfigQueryResponseData implements IApiResponseData {

	private static final long serialVersionUID = 5123684219367L;

	private boolean loadAll;
	private int pageIndex;
	private int pageSize;
	private Map<String, Object> mapBean;
	private Map<String, String> orderBy;

	/**
	 * These are Spring Data page figures. For 23 records in pages of 10, the third page gives
	 * pageCount 3, recordCount 23 and currentItemCount 3.
	 */
	private int pageCount;
	private long recordCount;
	private int currentItemCount;
	private List<Config> items;

	private ConfigQueryResponseData() {
	}

	public static ConfigQueryResponseData build(Page<Config> page) {
		ConfigQueryResponseData data = new ConfigQueryResponseData();
		data.pageCount = page.getTotalPages();
		data.recordCount = page.getTotalElements();
		data.currentItemCount = page.getNumberOfElements();
		// The items are the page's own content list, passed on as returned.
		data.items = page.getContent();
		return data;
	}

	/**
	 * Skipping this call leaves loadAll false, both page numbers 0 and the two maps null.
	 */
	public ConfigQueryResponseData of(ConfigQueryRequest request) {
		this.loadAll = request.isLoadAll();
		this.pageIndex = request.getPageIndex();
		this.pageSize = request.getPageSize();
		this.mapBean = request.getMapBean();
		this.orderBy = request.getOrderBy();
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

	public long getRecordCount() {
		return recordCount;
	}

	public int getCurrentItemCount() {
		return currentItemCount;
	}

	public List<Config> getItems() {
		return items;
	}
}
