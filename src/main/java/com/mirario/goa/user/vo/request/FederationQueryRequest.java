/*
 * Carries paging and filter input for a federation query: page index and size default to 0 and 20,
 * loadAll to false, and the filter and sort maps start empty rather than null.
 */
package com.mirario.goa.user.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

import io.swagger.annotations.ApiModel;

import java.util.HashMap;
import java.util.Map;

@ApiModel(value = "FederationQueryRequest", description = "帐号绑定分页查询请求")
public class FederationQueryRequest implements IApiRequest {

	private static final long serialVersionUID = 59532590229446L;

	private boolean loadAll = false;
	private int pageIndex = 0;
	private int pageSize = 20;
	/**
	 * The getters hand back this same map instance, so callers can add filter entries in place; a
	 * setter may still replace it with null.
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
