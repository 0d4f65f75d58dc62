/*
 * Describes one login method in TB_B_LOGIN_MODE. Each row holds a required code and name, an
 * optional federated login URL and identifier, a description, an enabled flag and a sort key.
 * FederationLoginSetting points at rows of this table through its loginMode relation. The class is
 * marked deprecated and offers three constructors: an empty one, an id-only one for building
 * references, and one that fills code, name and enabled state.
 */
package com.mirario.goa.user.domain;

import com.mirario.goa.common.annotations.Unique;
import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 作用: 用户登录方式 类
 */

@Deprecated
@Entity
@Table(name = "TB_B_LOGIN_MODE")
@org.hibernate.annotations.Table(appliesTo = "TB_B_LOGIN_MODE", comment = "用户登录方式管理")
@ApiModel(value = "LoginMode", description = "用户登录方式对象")
public class LoginMode extends ABaseDomain {

	private static final long serialVersionUID = -3562256450882357852L;

	@Unique
	@Column(name = "CODE", columnDefinition = "varchar(40) not null comment '登录方式代码'")
	@ApiModelProperty(value = "登录方式代码")
	private String  code;

	@Column(name = "NAME", columnDefinition = "varchar(100) not null comment '登录方式名称'")
	@ApiModelProperty(value = "登录方式名称")
	private String name;

	/**
	 * This column is nullable and holds up to 200 characters. Its column comment marks it as the
	 * URL used for federated login.
	 */
	@Column(name = "LOGIN_URL", columnDefinition = "varchar(200) comment '联合登录URL地址'")
	@ApiModelProperty(value = "联合登录URL地址")
	private String  loginUrl;

	@Column(name = "UNIQE_IDENTIFICATION", columnDefinition = "varchar(100) comment '唯一登录标识'")
	@ApiModelProperty(value = "唯一登录标识")
	private String  uniqeIdentification;

	@Column(name = "DESCRIPTION", columnDefinition = "varchar(500) comment '描述'")
	@ApiModelProperty(value = "描述")
	private String description;

	/**
	 * Starts as true on objects built by the empty or id-only constructor, matching the column
	 * default of 1.
	 */
	@Column(name = "ENABLE", columnDefinition = "int(1) default 1 comment '是否启用  1：启用  0：不启用;默认启用'")
	@ApiModelProperty(value = "是否启用  true：启用  false：不启用;默认启用", dataType = "boolean")
	private Boolean enable = true;

	/**
	 * The sort key is stored as bigint. Nothing in this class reads it, so any ordering is left to
	 * queries.
	 */
	@Column(name = "SORT", columnDefinition = "bigint(20) comment '排序'")
	@ApiModelProperty(value = "排序")
	private Long sort;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getUniqeIdentification() {
		return uniqeIdentification;
	}

	public void setUniqeIdentification(String uniqeIdentification) {
		this.uniqeIdentification = uniqeIdentification;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	public Long getSort() {
		return sort;
	}

	public void setSort(Long sort) {
		this.sort = sort;
	}

	public LoginMode() {
	}

	public LoginMode(String id) {
		super(id);
	}

	/**
	 * Sets only code, name and enabled state, leaving id, URL, identifier, description and sort
	 * unset. A null enable argument replaces the true default, so new LoginMode("pwd", "Password",
	 * null) ends with enable null.
	 */
	public LoginMode(final String code, final String name, final Boolean enable) {
		this.code = code;
		this.name = name;
		this.enable = enable;
	}

}
