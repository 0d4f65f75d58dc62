/*
 * Wraps a list of FederationBatchQueryResult as API response data. build stores the given list
 * reference as is, without copying it, so a null or empty list passes straight through to items.
 */
package com.mirario.goa.user.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.user.dto.FederationBatchQueryResult;

import java.util.List;

public class FederationBatchQueryResultList implements IApiResponseData {
	
	private static final long serialVersionUID = -1153127504601229493L;
	
	private List<FederationBatchQueryResult> items;
	
	public static FederationBatchQueryResultList build(List<FederationBatchQueryResult> results) {
		FederationBatchQueryResultList l = new FederationBatchQueryResultList();
		l.setItems(results);
		return l;
	}

	public List<FederationBatchQueryResult> getItems() {
		return items;
	}

	public void setItems(List<FederationBatchQueryResult> items) {
		this.items = items;
	}
	
}
