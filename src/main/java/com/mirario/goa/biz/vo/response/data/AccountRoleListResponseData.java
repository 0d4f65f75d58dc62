/*
 * Wraps a list of RoleModel objects as an API response payload.
 */
package com.mirario.goa.biz.vo.response.data;

import com.mirario.goa.biz.model.RoleModel;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;

public class AccountRoleListResponseData implements IApiResponseData {
	
	private static final long serialVersionUID = 5792742977341156556L;

	private List<RoleModel> items;
	
	/**
	 * Stores the given list by reference without copying it; a null or empty list is kept as it
	 * is.
	 */
	public static AccountRoleListResponseData of(List<RoleModel> items) {
		AccountRoleListResponseData data = new AccountRoleListResponseData();
		data.setItems(items);
		return data;
	}
	
	public List<RoleModel> getItems() {
		return items;
	}

	public void setItems(List<RoleModel> items) {
		this.items = items;
	}
	
}
