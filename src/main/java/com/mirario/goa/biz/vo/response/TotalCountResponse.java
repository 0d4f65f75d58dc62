/*
 * Success response that adds one integer total count to SuccessResponseModel; both constructors
 * defer to the parent, and totalCount stays 0 until setTotalCount is called.
 */
package com.mirario.goa.biz.vo.response;

import com.mirario.goa.common.model.SuccessResponseModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel( value = "TotalCountResponse", description="返回成功对象")
public class TotalCountResponse extends SuccessResponseModel{

	private static final long serialVersionUID = 305603639544077894L;

	@ApiModelProperty(value = "总数量", dataType = "string")
	private int totalCount;
	
	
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
