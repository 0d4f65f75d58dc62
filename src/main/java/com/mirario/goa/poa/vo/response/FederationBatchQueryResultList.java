/*
 * Response payload wrapping the FederationBatchQueryResult items of a batch federation query. The
 * static build factory creates an instance and sets the list in one call.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.user.dto.FederationBatchQueryResult;

import java.util.List;

public class FederationBatchQueryResultList implements IApiResponseData {
	
	private static final long serialVersionUID = -7066143660061938779L;

	/**
	 * Holds the caller's list by reference, so later changes to that list show here.
	 */
	private List<FederationBatchQueryResult> items;
	
	public static FederationBatchQueryResultList build(List<FederationBatchQueryResult> items) {
		FederationBatchQueryResultList it = new FederationBatchQueryResultList();
		
		it.setItems(items);
		
		return it;
	}

	public List<FederationBatchQueryResult> getItems() {
		return items;
	}

	public void setItems(List<FederationBatchQueryResult> items) {
		this.items = items;
	}

}
