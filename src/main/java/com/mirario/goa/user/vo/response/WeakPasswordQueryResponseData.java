/*
 * Carries the result of a paged weak-password query back to the caller. The static factory of
 * copies the request's paging inputs (load-all flag, page index, page size, filter map and
 * ordering map) into a new instance. build then fills in the totals and the items from a Spring
 * Data Page and returns the same object, so the two are chained in that order. Until build runs,
 * the counts stay zero and items stays null. The request fields have getters only, while the
 * result fields also have setters.
 */
package com.mirario.goa.user.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.user.domain.WeakPassword;
import com.mirario.goa.user.vo.request.WeakPasswordQueryRequest;

import io.swagger.annotations.ApiModel;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

/**
 * 
 * <p>Title: WeakPasswordQueryResponseData</p>
 * <p>Description: 弱密码分页查询响应</p>
 *
 */
@ApiModel(value = "WeakPasswordQueryResponseData", description = "\u5f31\u5bc6\u7801\u5206\u9875\u67e5\u8be2\u54cd\u5e94")
public class WeakPasswordQueryResponseData implements IApiResponseData {

	private static final long serialVersionUID = 1782902050212930672L;
	
	private boolean loadAll;
	private int pageIndex;
	private int pageSize;
	private Map<String, Object> mapBean;
	private Map<String, String> orderBy;

	private int pageCount;
	private long recordCount;
	private int currentItemCount;

	private List<WeakPassword> items;
	
	
	/**
	 * Private, so instances come only through of; both maps are stored by reference and are not
	 * copied.
	 */
	private WeakPasswordQueryResponseData (boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean, Map<String, String> orderBy) {
		this.loadAll = loadAll;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.mapBean = mapBean;
		this.orderBy = orderBy;
	}

	public static WeakPasswordQueryResponseData of(WeakPasswordQueryRequest pageApiRequest) {
		WeakPasswordQueryResponseData configQueryResponse = new WeakPasswordQueryResponseData(
				pageApiRequest.isLoadAll(),
				pageApiRequest.getPageIndex(),
				pageApiRequest.getPageSize(),
				pageApiRequest.getMapBean(),
				pageApiRequest.getOrderBy()
			);
		return configQueryResponse;
	}

	/**
	 * Mutates and returns this rather than making a new object. currentItemCount is the size of
	 * this page alone; for example, 25 records with page size 10 give 5 here on the last page,
	 * with pageCount 3 and recordCount 25.
	 */
	public WeakPasswordQueryResponseData build (Page<WeakPassword> page) {
		this.currentItemCount = page.getNumberOfElements();
		this.pageCount = page.getTotalPages();
		this.recordCount = page.getTotalElements();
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

	public List<WeakPassword> getItems() {
		return items;
	}

	public void setItems(List<WeakPassword> items) {
		this.items = items;
	}

}
