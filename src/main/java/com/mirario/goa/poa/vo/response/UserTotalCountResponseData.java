/*
 * Response payload holding a single int count. It reads 0 until setTotalCount is called, and the
 * int type caps it at Integer.MAX_VALUE.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

/**
 * Number of users matching the query.
 */
public class UserTotalCountResponseData implements IApiResponseData {

	private static final long serialVersionUID = -5841207783262718019L;

	private int totalCount;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
