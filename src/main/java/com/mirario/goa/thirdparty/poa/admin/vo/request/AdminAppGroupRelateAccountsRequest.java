/*
 * Request body for AppGroupService.relateGroupAccounts, naming account Ids to add to and remove
 * from one user group in a single call.
 */
package com.mirario.goa.thirdparty.poa.admin.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * <p>
 * 用户组关联帐号VO
 * </p>
 *
 */
@ApiModel(value="AdminAppGroupRelateAccountsRequest", description="用户组（普通）关联帐号")
@Getter
@Setter
@ToString
public class AdminAppGroupRelateAccountsRequest implements IApiRequest {

	private static final long serialVersionUID = 8953428616865341793L;
	
    /**
     * Both arrays reach AccountGroupService.relateGroupAccounts unchanged, so either may be null
     * or empty.
     */
    @ApiModelProperty("新增的人员账户Id数组")
    private String[] addAccountIds;

    @ApiModelProperty("移除的人员账户Id数组")
    private String[] delAccountIds;
}
