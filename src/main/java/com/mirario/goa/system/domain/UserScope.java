/*
 * JPA entity for TB_B_USER_SCOPE: a named user rule with a description, a data API URL, a user
 * count and a sort position. It stores values only.
 */
package com.mirario.goa.system.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TB_B_USER_SCOPE")
@org.hibernate.annotations.Table(appliesTo = "TB_B_USER_SCOPE", comment = "用户规则")
@ApiModel(value = "UserScope", description = "用户规则")
public class UserScope extends ABaseDomain {

	private static final long serialVersionUID = 13316895804154L;

	@Column(name = "NAME", columnDefinition = "varchar(200) not null comment '用户规则名称'")
	@ApiModelProperty(value = "用户规则名称")
	private String name;

	@Column(name = "DESCRIPTION", columnDefinition = "varchar(500) comment '描述'")
	@ApiModelProperty(value = "描述")
	private String description;

	/**
	 * URL text of up to 1000 characters. The field spells API in capitals, so its accessors are
	 * getDataAPIUrl and setDataAPIUrl.
	 */
	@Column(name = "DATA_API_URL", columnDefinition = "varchar(1000) comment '数据API地址'")
	@ApiModelProperty(value = "数据API地址")
	private String dataAPIUrl;

	/**
	 * A stored, nullable count; nothing in this class recomputes it.
	 */
	@Column(name = "USER_COUNT", columnDefinition = "int(11) comment '用户数'")
	@ApiModelProperty(value = "用户数")
	private Integer userCount;

	/**
	 * A nullable Long sort key, applied only by queries that order on it.
	 */
	@Column(name = "SORT", columnDefinition = "bigint(20) comment '排序'")
	@ApiModelProperty(value = "排序")
	private Long sort;

	public UserScope() {
	}

	public UserScope(String id) {
		super(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDataAPIUrl() {
		return dataAPIUrl;
	}

	public void setDataAPIUrl(String dataAPIUrl) {
		this.dataAPIUrl = dataAPIUrl;
	}

	public Integer getUserCount() {
		return userCount;
	}

	public void setUserCount(Integer userCount) {
		this.userCount = userCount;
	}

	public Long getSort() {
		return sort;
	}

	public void setSort(Long sort) {
		this.sort = sort;
	}
}
