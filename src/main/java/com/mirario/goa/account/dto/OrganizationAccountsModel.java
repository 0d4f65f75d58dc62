/*
 * Request body that names one organization and the account ids to link to it or unlink from it,
 * documented for Swagger.
 */
package com.mirario.goa.account.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * <pre>
 * 处理组织机构下人员账户关联关系数据Model
 * </pre>
 */
@ApiModel(value = "OrganizationAccountsModel",description = "账户组织机构关系Model对象")
public class OrganizationAccountsModel implements Serializable {

	private static final long serialVersionUID = 7941283800226694559L;

	@ApiModelProperty("组织机构Id")
	private String organizationId;

	@ApiModelProperty("新增的人员账户Id数组")
	private String[] addAccountIds;

	@ApiModelProperty("移除的人员账户Id数组")
	private String[] delAccountIds;

	public OrganizationAccountsModel() {
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	/**
	 * Neither id array has a default, and both are stored and returned by reference, so they stay
	 * null until set and share any changes with the caller.
	 */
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
