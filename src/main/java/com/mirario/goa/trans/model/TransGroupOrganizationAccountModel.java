/*
 * Serializable triple assigning an account name to a post group within an organization code, with
 * Lombok accessors.
 */
package com.mirario.goa.trans.model;

import io.swagger.annotations.ApiModel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

/**
 * 岗位人员Model
 *
  */
@Getter
@Setter
@ToString
@ApiModel(value = "TransGroupOrganizationAccountModel", description = "岗位人员Model对象")
public class TransGroupOrganizationAccountModel implements Serializable {
	/**
	 * Fixed serialization version id; changing it breaks reading older streams.
	 */
	private static final long serialVersionUID = 1718223925453376140L;
	/**
	 * 岗位用户组代码
	 */
	private String groupCode;
	/**
	 * 部门代码
	 */
	private String organizationCode;
	/**
	 * 帐号名
	 */
	private String accountName;

}
