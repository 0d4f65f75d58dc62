/*
 * Success response that adds a total count to SuccessResponseModel. Both constructors defer to the
 * superclass, one of them passing the success value through, and totalCount stays 0 until it is
 * set.
 */
package com.mirario.goa.account.vo.response;

import com.mirario.goa.common.model.SuccessResponseModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 *
 * <p> Description：返回总数量对象 <p>
 */
@ApiModel(value = "TotalCountResponse", description = "返回成功对象")
public class TotalCountResponse extends SuccessResponseModel {

	@ApiModelProperty(value = "总数量", dataType = "string")
	private int totalCount;
	
	/**
	 * constructor
	 */
	public TotalCountResponse() {
		super();
	}

	public TotalCountResponse(String success) {
		super(success);
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
