/*
 * Carries one page of Group results, the paging figures that describe the page, and a message, as
 * a serializable API response payload. Each field is set on its own through a setter, and none is
 * derived from another. Whoever fills the object must therefore set the paging numbers and the
 * item list together so that they agree.
 */
package com.mirario.goa.thirdparty.poa.admin.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.group.domain.Group;

import io.swagger.annotations.ApiModel;

import java.util.List;

@ApiModel(value = "AdminAppGroupQueryResponseData", description = "用户组（普通）查询响应数据")
public class AdminAppGroupQueryResponseData implements IApiResponseData {
	private static final long serialVersionUID = 9219465257296351128L;
	
	private String message;
	/**
	 * Set as given, with no range check.
	 */
	private int pageIndex;
	private int pageSize;
	private int pageCount;
	/**
	 * Declared as a long, unlike the other int paging counters, so a total above Integer.MAX_VALUE
	 * still fits.
	 */
	private long recordCount;
	/**
	 * Not computed from items: a caller that sets items without setting this count leaves it at 0.
	 */
	private int currentItemCount;
	/**
	 * The list reference is stored as given and stays null until set; toString then prints
	 * "items=null".
	 */
	private List<Group> items;

	@Override
	public String toString() {
		return "AdminAppGroupQueryResponseData(message=" + this.getMessage() + ", pageIndex=" + this.getPageIndex()
				+ ", pageSize=" + this.getPageSize() + ", pageCount=" + this.getPageCount() + ", recordCount="
				+ this.getRecordCount() + ", currentItemCount=" + this.getCurrentItemCount() + ", items="
				+ this.getItems() + ")";
	}

	public String getMessage() {
		return message;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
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

	public List<Group> getItems() {
		return items;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setRecordCount(long recordCount) {
		this.recordCount = recordCount;
	}

	public void setCurrentItemCount(int currentItemCount) {
		this.currentItemCount = currentItemCount;
	}

	public void setItems(List<Group> items) {
		this.items = items;
	}

}
