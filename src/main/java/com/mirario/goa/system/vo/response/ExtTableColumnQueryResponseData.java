/*
 * Page answer for ExtTableColumn queries whose items arrive as a separate list of maps rather than
 * the page's own content. build is the only way in: it takes the counts from the Page and the
 * items from the caller. of then adds the request values to the same instance.
 */
package com.mirario.goa.system.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.system.domain.ExtTableColumn;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

/**
 * Query result: build fills the page figures (items are the columns as maps), of adds the request's paging, filter and ordering.
 */
public class ExtTableColumnQueryResponseData implements IApiResponseData {

	private static final long serialVersionUID = 27397597850146L;

	private boolean loadAll;
	private int pageIndex;
	private int pageSize;
	private Map<String, Object> mapBean;
	private Map<String, String> orderBy;

	private int pageCount;
	private long recordCount;
	private int currentItemCount;
	private List<Map> items;

	private ExtTableColumnQueryResponseData() {
	}

	/**
	 * currentItemCount comes from the page, not from items.size(), so the two agree only when the
	 * caller passes one map per page element.
	 */
	public static ExtTableColumnQueryResponseData build(Page<ExtTableColumn> page, List<Map> items) {
		ExtTableColumnQueryResponseData data = new ExtTableColumnQueryResponseData();
		data.pageCount = page.getTotalPages();
		data.recordCount = page.getTotalElements();
		data.currentItemCount = page.getNumberOfElements();
		data.items = items;
		return data;
	}

	/**
	 * Any PageApiRequest is accepted here, not one tied to this query type. Skipping the call
	 * leaves loadAll false, the page numbers 0 and both maps null.
	 */
	public ExtTableColumnQueryResponseData of(PageApiRequest request) {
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

	public List<Map> getItems() {
		return items;
	}
}
