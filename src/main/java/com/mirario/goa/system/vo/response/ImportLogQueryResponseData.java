/*
 * Page answer for import log queries, filled in two steps. of creates the instance from the
 * request's paging values. build then adds the page figures and returns the same object, so
 * callers chain of(request).build(page).
 */
package com.mirario.goa.system.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.system.domain.ImportLog;
import com.mirario.goa.system.vo.request.ImportLogQueryRequest;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

/**
 * Query result: the request's paging, filter and ordering, then the page data from build.
 */
public class ImportLogQueryResponseData implements IApiResponseData {

	private static final long serialVersionUID = 24098067652619L;

	private boolean loadAll;
	private int pageIndex;
	private int pageSize;
	private Map<String, Object> mapBean;
	private Map<String, String> orderBy;

	private int pageCount;
	private long recordCount;
	private int currentItemCount;
	private List<ImportLog> items;

	/**
	 * The constructor is private, so of is the only way to get an instance.
	 */
	private ImportLogQueryResponseData(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean,
			Map<String, String> orderBy) {
		this.loadAll = loadAll;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.mapBean = mapBean;
		this.orderBy = orderBy;
	}

	public static ImportLogQueryResponseData of(ImportLogQueryRequest queryRequest) {
		return new ImportLogQueryResponseData(queryRequest.isLoadAll(), queryRequest.getPageIndex(),
				queryRequest.getPageSize(), queryRequest.getMapBean(), queryRequest.getOrderBy());
	}

	/**
	 * Until this runs, pageCount, recordCount and currentItemCount are 0 and items is null.
	 */
	public ImportLogQueryResponseData build(Page<ImportLog> pageEntities) {
		// For 5 records in pages of 10, the only page gives pageCount 1, recordCount 5 and
		// currentItemCount 5.
		this.pageCount = pageEntities.getTotalPages();
		this.recordCount = pageEntities.getTotalElements();
		this.currentItemCount = pageEntities.getNumberOfElements();
		this.items = pageEntities.getContent();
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

	public List<ImportLog> getItems() {
		return items;
	}
}
