/*
 * Request body that names one user group and the account and organization ids to add to it or
 * remove from it, documented for Swagger through the ApiModel annotations. The add and remove sets
 * come as parallel pairs of arrays with no defaults, so each one is null unless the caller sets
 * it.
 */
package com.mirario.goa.account.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * <pre>
 * File: GroupAccountModel.java
 * Desc: 用户组关联人员账户Model对象
 * </pre>
 */
@ApiModel(value = "GroupAccountsModel", description = "用户组关联用户的Model对象")
public class GroupAccountModel implements Serializable{

	private static final long serialVersionUID = 3620390164750487991L;

	@ApiModelProperty("用户组Id")
	private String groupId;

	@ApiModelProperty("新增的人员账户的所在组织机构Id数组")
	private String[] addOrganizationIds;

	@ApiModelProperty("移除的人员账户的所在组织机构Id数组")
	private String[] delOrganizationIds;

	@ApiModelProperty("新增的人员账户Id数组")
	private String[] addAccountIds;

	@ApiModelProperty("移除的人员账户Id数组")
	private String[] delAccountIds;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Returns the stored array itself rather than a copy, so any change made through it also shows
	 * in this object.
	 */
	public String[] getAddOrganizationIds() {
		return addOrganizationIds;
	}

	public void setAddOrganizationIds(String[] addOrganizationIds) {
		this.addOrganizationIds = addOrganizationIds;
	}

	public String[] getDelOrganizationIds() {
		return delOrganizationIds;
	}

	public void setDelOrganizationIds(String[] delOrganizationIds) {
		this.delOrganizationIds = delOrganizationIds;
	}

	public String[] getAddAccountIds() {
		return addAccountIds;
	}

	public void setAddAccountIds(String[] addAccountIds) {
		this.addAccountIds = addAccountIds;
	}

	public String[] getDelAccountIds() {
		return delAccountIds;
	}

	public void setDelAccountIds(String[] delAccountIds) {
		this.delAccountIds = delAccountIds;
	}
}
