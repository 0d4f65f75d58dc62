/*
 * Response payload for one page of AuditRoleGrantedAccountRole records. The public constructor
 * keeps the query inputs, and build turns a Spring Data Page into totals and items. build returns
 * a new object made by the private constructor instead of filling the one it is called on, so the
 * query inputs and the page results sit in different instances unless a caller copies them across.
 */
package com.mirario.goa.biz.remote.vo.response.data;

import com.mirario.goa.biz.remote.dto.AuditRoleGrantedAccountRole;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

public class AuditRoleGrantedAccountRoleResponseData implements IApiResponseData {

	private static final long serialVersionUID = 2107437910065326103L;

	private boolean loadAll;
	private int pageIndex;
	private int pageSize;
	private Map<String, Object> mapBean;
	/**
	 * There is no setOrderBy, so only the public constructor can give this field a value.
	 */
	private Map<String, String> orderBy;
	
	private int pageCount;
	private long recordCount;
	private int currentItemCount;
	private List<AuditRoleGrantedAccountRole> items;
	
	/**
	 * Reached only from build; the query fields of such an instance stay at their defaults:
	 * loadAll false, pageIndex and pageSize 0, and mapBean and orderBy null.
	 */
	private AuditRoleGrantedAccountRoleResponseData(){}
	
	public AuditRoleGrantedAccountRoleResponseData(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean, Map<String, String> orderBy){
		this.loadAll = loadAll;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.mapBean = mapBean;
		this.orderBy = orderBy;
	}
	
	/**
	 * Copies getNumberOfElements, getTotalPages, getTotalElements and getContent into the new
	 * instance. For example, the second page of size 20 over 30 records yields currentItemCount
	 * 10, pageCount 2 and recordCount 30. Nothing on this receiver is consulted or updated.
	 */
	public AuditRoleGrantedAccountRoleResponseData build(Page<AuditRoleGrantedAccountRole> page){
		AuditRoleGrantedAccountRoleResponseData request = new AuditRoleGrantedAccountRoleResponseData();
		request.setCurrentItemCount(page.getNumberOfElements());
		request.setPageCount(page.getTotalPages());
		request.setRecordCount(page.getTotalElements());
		request.setItems(page.getContent());
		return request;
	}
	
	public void setLoadAll(boolean loadAll) {
		this.loadAll = loadAll;
	}
	
	public boolean isLoadAll() {
		return loadAll;
	}
	
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	public int getPageIndex() {
		return pageIndex;
	}
	
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	public int getPageSize() {
		return pageSize;
	}
	
	public void setMapBean(Map<String, Object> mapBean) {
		this.mapBean = mapBean;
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
	
	public List<AuditRoleGrantedAccountRole> getItems() {
		return items;
	}
	
	public void setItems(List<AuditRoleGrantedAccountRole> items) {
		this.items = items;
	}
}
