/*
 * Request body for creating a group: the group fields inherited from GroupModel plus a
 * GroupAccountModel holding the account and organization ids to link to the new group.
 */
package com.mirario.goa.group.vo.request;

import com.mirario.goa.account.dto.GroupAccountModel;
import com.mirario.goa.common.vo.request.IApiRequest;
import com.mirario.goa.group.dto.GroupModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "GroupCreateRequest", description = "用户组")
public class GroupCreateRequest extends GroupModel implements IApiRequest {

	private static final long serialVersionUID = -5922604207821365121L;
	@ApiModelProperty("用户组下的人员")
	private GroupAccountModel groupAccount;

	public GroupAccountModel getGroupAccount() {
		return groupAccount;
	}

	public void setGroupAccount(GroupAccountModel groupAccount) {
		this.groupAccount = groupAccount;
	}

}
