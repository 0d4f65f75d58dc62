/*
 * Request body for updating a group: the GroupModel fields plus a GroupAccountModel, the type
 * whose add and delete account id arrays the service's update reads.
 */
package com.mirario.goa.group.vo.request;

import com.mirario.goa.account.dto.GroupAccountModel;
import com.mirario.goa.common.vo.request.IApiRequest;
import com.mirario.goa.group.dto.GroupModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "GroupUpdateRequest", description = "用户组")
public class GroupUpdateRequest extends GroupModel implements IApiRequest {

	private static final long serialVersionUID = -6406242462582902819L;

	@ApiModelProperty("用户组下的人员")
	private GroupAccountModel groupAccount;

	public GroupAccountModel getGroupAccount() {
		return groupAccount;
	}

	public void setGroupAccount(GroupAccountModel groupAccount) {
		this.groupAccount = groupAccount;
	}

}
