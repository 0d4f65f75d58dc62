/*
 * Page of role groups from the role group query, kept as a plain bean whose accessors all override
 * IApiQueryResponseData<Rolegroup>. It can therefore be read through that interface like the role
 * page. Getters hand back fields exactly as the setters stored them. No count is derived from
 * items, so currentItemCount and items.size() can differ.
 */
package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response.data;

import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.entity.Rolegroup;
import com.mirario.goa.common.vo.response.data.IApiQueryResponseData;

import java.util.List;
import java.util.Map;

/**
 * One page of role groups as the role group API returns it, with the query echoed back.
 */
public class RolegroupQueryResponseData implements IApiQueryResponseData<Rolegroup> {

	private static final long serialVersionUID = -2859941032237707125L;

	private int pageIndex;
	private int pageSize;
	/**
	 * Filter map with Object values and ordering map with String values, both returned to the
	 * caller as part of the echoed query.
	 */
	private Map<String, Object> mapBean;
	private Map<String, String> orderBy;
	private int pageCount;
	/**
	 * The record total is a long, the only count here wider than int.
	 */
	private long recordCount;
	private int currentItemCount;
	/**
	 * Null until setItems runs; there is no empty-list default.
	 */
	private List<Rolegroup> items;

	@Override
	public int getPageIndex() {
		return pageIndex;
	}

	@Override
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}

	@Override
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public Map<String, Object> getMapBean() {
		return mapBean;
	}

	@Override
	public void setMapBean(Map<String, Object> mapBean) {
		this.mapBean = mapBean;
	}

	@Override
	public Map<String, String> getOrderBy() {
		return orderBy;
	}

	@Override
	public void setOrderBy(Map<String, String> orderBy) {
		this.orderBy = orderBy;
	}

	@Override
	public int getPageCount() {
		return pageCount;
	}

	@Override
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	@Override
	public long getRecordCount() {
		return recordCount;
	}

	@Override
	public void setRecordCount(long recordCount) {
		this.recordCount = recordCount;
	}

	@Override
	public int getCurrentItemCount() {
		return currentItemCount;
	}

	@Override
	public void setCurrentItemCount(int currentItemCount) {
		this.currentItemCount = currentItemCount;
	}

	@Override
	public List<Rolegroup> getItems() {
		return items;
	}

	@Override
	public void setItems(List<Rolegroup> items) {
		this.items = items;
	}
}
