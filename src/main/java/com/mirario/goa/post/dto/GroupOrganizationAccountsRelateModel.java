/*
 * Describes a batch change to the accounts tied to one user group, organization by organization.
 * groupId names the group, and each OrganizationAccountRelate pairs an organization id with
 * account ids to add and account ids to delete. Accessors store and return arrays and lists by
 * reference.
 */
package com.mirario.goa.post.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 用户组（岗位）的组织机构-帐号的关系 设置规则的Model对象
 *
 */
@ApiModel(value = "GroupOrganizationAccountsRelateModel", description = "用户组（岗位）关联组织机构-帐号的Model对象")
public class GroupOrganizationAccountsRelateModel implements Serializable {

	private static final long serialVersionUID = -5655697498324208508L;

	@ApiModelProperty(value = "用户组Id")
	private String groupId;
	/**
	 * Unlike groupId, it has no ApiModelProperty annotation, so Swagger lists it without a
	 * description.
	 */
	private List<OrganizationAccountRelate> organizationAccounts;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public List<OrganizationAccountRelate> getOrganizationAccounts() {
		return organizationAccounts;
	}

	public void setOrganizationAccounts(List<OrganizationAccountRelate> organizationAccounts) {
		this.organizationAccounts = organizationAccounts;
	}

	public static class OrganizationAccountRelate {
		private String organizationId;
		/**
		 * Add and delete are separate arrays, and either may be null. Nothing here stops the same
		 * id from appearing in both.
		 */
		private String[] addAccountIds;
		private String[] delAccountIds;

		public String getOrganizationId() {
			return organizationId;
		}

		public void setOrganizationId(String organizationId) {
			this.organizationId = organizationId;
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

}
