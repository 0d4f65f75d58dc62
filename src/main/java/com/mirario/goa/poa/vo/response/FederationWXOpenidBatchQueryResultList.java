/*
 * Response payload wrapping the FederationWXOpenidBatchQueryResult items of a batch query. The
 * static build factory creates an instance and sets the list in one call.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.user.dto.FederationWXOpenidBatchQueryResult;

import java.util.List;

public class FederationWXOpenidBatchQueryResultList implements IApiResponseData {
	
	private static final long serialVersionUID = -4354381097954118297L;

	/**
	 * Holds the caller's list by reference, so later changes to that list show here, and a null
	 * argument leaves it null.
	 */
	private List<FederationWXOpenidBatchQueryResult> items;
	
	public static FederationWXOpenidBatchQueryResultList build(List<FederationWXOpenidBatchQueryResult> items) {
		FederationWXOpenidBatchQueryResultList it = new FederationWXOpenidBatchQueryResultList();
		
		it.setItems(items);
		
		return it;
	}
	
	public List<FederationWXOpenidBatchQueryResult> getItems() {
		return items;
	}

	public void setItems(List<FederationWXOpenidBatchQueryResult> items) {
		this.items = items;
	}

}
