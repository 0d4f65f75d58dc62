/*
 * Response payload listing IdentityTypeModel items. The static of factory creates an instance and
 * sets the list in one call.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.poa.model.IdentityTypeModel;

import java.util.List;

public class IdentityTypeTreeResponseData implements IApiResponseData {
	private static final long serialVersionUID = 3436544407918045352L;
	
	private List<IdentityTypeModel> items;

	/**
	 * Keeps the caller's list by reference with no checks, so a null argument leaves items null.
	 */
	public static IdentityTypeTreeResponseData of(List<IdentityTypeModel> items) {
		IdentityTypeTreeResponseData data = new IdentityTypeTreeResponseData();
		
		data.setItems(items);
		
		return data;
	}

	public List<IdentityTypeModel> getItems() {
		return items;
	}

	public void setItems(List<IdentityTypeModel> items) {
		this.items = items;
	}

}
