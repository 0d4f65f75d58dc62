/*
 * Describes which organization–account pairs are attached to one user group (post). It holds a
 * group id plus a list of nested OrganizationAccount pairs, and each pair holds one organization
 * id and one account id. The class itself does no checking: the list may be null or empty, may
 * repeat a pair, and may name ids that do not exist.
 */
package com.mirario.goa.post.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 用户组（岗位）的组织机构-帐号 关系的Model对象
 *
 */
@ApiModel(value = "GroupOrganizationAccountsModel", description = "用户组（岗位）的组织机构-帐号 关系的Model对象")
public class GroupOrganizationAccountsModel implements Serializable {

	private static final long serialVersionUID = 4376204856410993761L;

	@ApiModelProperty(value = "用户组Id")
	private String groupId;
	@ApiModelProperty(value = "组织机构-帐号 关系")
	private List<OrganizationAccount> organizationAccounts;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public List<OrganizationAccount> getOrganizationAccounts() {
		return organizationAccounts;
	}

	public void setOrganizationAccounts(List<OrganizationAccount> organizationAccounts) {
		this.organizationAccounts = organizationAccounts;
	}

	/**
	 * Static nested, so pairs can be created, bound from JSON and serialized without an outer
	 * instance. It carries its own serialVersionUID because it is serialized as a separate class.
	 */
	public static class OrganizationAccount implements Serializable {

		private static final long serialVersionUID = -1729830167349846270L;

		@ApiModelProperty(value = "组织机构Id")
		private String organizationId;
		@ApiModelProperty(value = "帐号Id")
		private String accountId;

		public String getOrganizationId() {
			return organizationId;
		}

		public void setOrganizationId(String organizationId) {
			this.organizationId = organizationId;
		}

		public String getAccountId() {
			return accountId;
		}

		public void setAccountId(String accountId) {
			this.accountId = accountId;
		}
	}

}
