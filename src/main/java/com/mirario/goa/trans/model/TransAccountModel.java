/*
 * Serializable account record with the core fields of TempAccountModel except
 * communityOrganizationCodes. It adds newId, an external id, an open attribute map and the account
 * name before a change. It holds no logic: Lombok supplies getters, setters and toString, and the
 * Swagger annotations describe it in API docs. The Lombok setter keeps the given accountAttributes
 * map reference. Its values must themselves be serializable for the object to serialize.
 */
package com.mirario.goa.trans.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Map;

/**
 * 账户Model
 *
 */
@Getter
@Setter
@ToString
@ApiModel(value = "TransAccountModel", description = "帐号Model对象")
public class TransAccountModel implements Serializable {


	/**
	 * Fixed serialization version id; altering it stops previously serialized instances from being
	 * read back.
	 */
	private static final long serialVersionUID = 2843800245306055197L;

	/**
	 * Undocumented string kept apart from uid; nothing in this class relates the two or sets
	 * either one.
	 */
	private String newId;
	/**
	 * 账号
	 */
	private String uid;
	/**
	 * 密码
	 */
	private String passWord;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 拼音简称
	 */
	private String nameSpelling;
	/**
	 * 拼音全称
	 */
	private String fullNameSpelling;
	/**
	 * 证件类型代码
	 */
	private String certificateTypeCode;
	/**
	 * 证件号码
	 */
	private String certificateNumber;
	/**
	 * 电话
	 */
	private String phoneNumber;
	/**
	 * 邮箱
	 */
	private String email;
	/**
	 * 头像
	 */
	private String imageUrl;
	/**
	 * 性别代码
	 */
	private String genderCode;
	/**
	 * 民族代码
	 */
	private String nationCode;
	/**
	 * 国家代码
	 */
	private String countryCode;
	/**
	 * 地址代码
	 */
	private String addressCode;
	/**
	 * 登陆名称
	 */
	private String accountName;
	/**
	 * 到期时间
	 */
	private Long accountExpiryDateMillis;
	/**
	 * 组织代码
	 */
	private String organizationCode;
	/**
	 * 兼职组织代码
	 */
	private String partTimeOrganizationCodes;
	/**
	 * 身份代码
	 */
	private String identityTypeCode;
	/**
	 * 标签代码
	 */
	private String labelCodes;
	/**
	 * 是否激活
	 */
	private boolean activation;
	/**
	 * 状态
	 */
	private String state;
	/**
	 * 是否是数据中心
	 */
	private boolean isDataCenter;
	/**
	 * 外部id
	 */
	@ApiModelProperty(value = "外部ID", dataType = "string")
	private String externalId;

	/**
	 * 账号拓展属性
	 */
	private Map<String, Object> accountAttributes;

	/**
	 * 原账号名（变更前的账号）
	 */
	@ApiModelProperty(value = "原账号（变更前的账号）", dataType = "string")
	private String originAccountName;

}
