/*
 * Extends SuccessResponseModel with an int totalCount, which stays 0 until setTotalCount is
 * called.
 */
package com.mirario.goa.user.vo.response;

import com.mirario.goa.common.model.SuccessResponseModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "TotalCountResponse",
		description = "返回成功对象")
public class TotalCountResponse extends SuccessResponseModel {

    @ApiModelProperty(value = "总数量",
            dataType = "string")
    private int totalCount;

    public TotalCountResponse() {
    }

    /**
     * Passes the success value to the superclass; the no-arg constructor leaves it at whatever
     * default the superclass sets.
     */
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
