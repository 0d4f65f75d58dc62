/*
 * Answers an import-log query by echoing the request's paging, filter and sort settings and adding
 * the matched page of ImportLog rows with its counts. Callers create it with of, which reads the
 * request, then call build with the Spring Data page. Until build runs, the count fields are zero
 * and items is null.
 */
package com.mirario.goa.biz.vo.response.data;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.system.domain.ImportLog;
import com.mirario.goa.system.vo.request.ImportLogQueryRequest;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

public class ImportLogQueryResponseData implements IApiResponseData {

	private static final long serialVersionUID = -225508582573938925L;

	/**
	 * These echo the request at creation and have no setters.
	 */
	private boolean loadAll;
	private int pageIndex;
	private int pageSize;
	private Map<String, Object> mapBean;
	private Map<String, String> orderBy;

	private int pageCount;
	private long recordCount;
	private int currentItemCount;
	private List<ImportLog> items;

	private ImportLogQueryResponseData() {

	}

	private ImportLogQueryResponseData(
		boolean loadAll,
		int pageIndex,
		int pageSize,
		Map<String, Object> mapBean,
		Map<String, String> orderBy
	) {
		this.loadAll = loadAll;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.mapBean = mapBean;
		this.orderBy = orderBy;
	}

	/**
	 * Takes the totals from the page: with 45 matches and page size 20, pageCount is 3 and
	 * recordCount is 45, and on the last page currentItemCount is 5. Returns this for chaining.
	 */
	public ImportLogQueryResponseData build(Page<ImportLog> pageEntities) {
		this.pageCount = pageEntities.getTotalPages();
		this.recordCount = pageEntities.getTotalElements();
		this.currentItemCount = pageEntities.getNumberOfElements();
		this.items = pageEntities.getContent();
		return this;
	}

	/**
	 * The request must be non-null, since each value is read from it.
	 */
	public static ImportLogQueryResponseData of(ImportLogQueryRequest queryRequest) {
		ImportLogQueryResponseData data = new ImportLogQueryResponseData(
			queryRequest.isLoadAll(),
			queryRequest.getPageIndex(),
			queryRequest.getPageSize(),
			queryRequest.getMapBean(),
			queryRequest.getOrderBy()
		);
		return data;
	}

	public boolean isLoadAll() {
		return this.loadAll;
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

	public List<ImportLog> getItems() {
		return items;
	}

	public void setItems(List<ImportLog> items) {
		this.items = items;
	}

}
