/*
 * Request body for updating a post, laid out in the same way as the create request. The GroupModel
 * fields are inherited, and the rules, organization–account relations and label ids to relate are
 * added. Every added field defaults to null and is never checked here, so the update code has to
 * decide what an absent part means, such as leaving existing relations alone or clearing them.
 */
package com.mirario.goa.post.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;
import com.mirario.goa.group.dto.GroupModel;
import com.mirario.goa.post.dto.GroupMangroupRulesModel;
import com.mirario.goa.post.dto.GroupOrganizationAccountsModel;
import com.mirario.goa.post.dto.GroupOrganizationRulesModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 更新岗位: group fields inherited from GroupModel plus the rules, accounts and labels to relate.
 */
@ApiModel(value = "PostUpdateRequest", description = "用户组（岗位）")
public class PostUpdateRequest extends GroupModel implements IApiRequest {

	private static final long serialVersionUID = 7741290364158823609L;

	@ApiModelProperty("可管理用户组 设置规则")
	private GroupMangroupRulesModel groupMangroupRule;

	@ApiModelProperty("组织机构 设置规则")
	private GroupOrganizationRulesModel groupOrganizationRule;

	/**
	 * Its nested groupId is independent of the inherited group id, so this class does not enforce
	 * that the two agree.
	 */
	@ApiModelProperty("岗位下的组织机构-帐号")
	private GroupOrganizationAccountsModel groupOrganizationAccount;

	/**
	 * Stored as an array reference, so whoever holds the array can still modify what the request
	 * carries.
	 */
	@ApiModelProperty("标签ids")
	private String[] labelIds;

	public GroupMangroupRulesModel getGroupMangroupRule() {
		return groupMangroupRule;
	}

	public void setGroupMangroupRule(GroupMangroupRulesModel groupMangroupRule) {
		this.groupMangroupRule = groupMangroupRule;
	}

	public GroupOrganizationRulesModel getGroupOrganizationRule() {
		return groupOrganizationRule;
	}

	public void setGroupOrganizationRule(GroupOrganizationRulesModel groupOrganizationRule) {
		this.groupOrganizationRule = groupOrganizationRule;
	}

	public GroupOrganizationAccountsModel getGroupOrganizationAccount() {
		return groupOrganizationAccount;
	}

	public void setGroupOrganizationAccount(GroupOrganizationAccountsModel groupOrganizationAccount) {
		this.groupOrganizationAccount = groupOrganizationAccount;
	}

	public String[] getLabelIds() {
		return labelIds;
	}

	/**
	 * The setter accepts null as well as an empty array without complaint.
	 */
	public void setLabelIds(String[] labelIds) {
		this.labelIds = labelIds;
	}

}
