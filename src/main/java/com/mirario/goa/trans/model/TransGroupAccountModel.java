/*
 * Serializable pair linking a user group code to an account name, one membership per instance,
 * with Lombok accessors.
 */
package com.mirario.goa.trans.model;

import io.swagger.annotations.ApiModel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

/**
 * 用户组人员Model
 *
  */
@Getter
@Setter
@ToString
@ApiModel(value = "TransGroupAccountModel", description = "用户组人员Model对象")
public class TransGroupAccountModel implements Serializable {
	/**
	 * Fixed version id for Java serialization compatibility.
	 */
	private static final long serialVersionUID = 3299508339093809339L;
	/**
	 * 用户组代码
	 */
	private String groupCode;
	/**
	 * 账号名
	 */
	private String accountName;

}
