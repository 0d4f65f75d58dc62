/*
 * Request and response bean for a user scope rule. It holds the rule's name and description and
 * the address of the data API the rule uses.
 */
package com.mirario.goa.system.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value = "UserScopeModel", description = "用户规则")
public class UserScopeModel implements Serializable {

	private static final long serialVersionUID = 7654705531448L;

	@ApiModelProperty(value = "用户规则名称")
	private String name;

	@ApiModelProperty(value = "描述")
	private String description;

	/**
	 * Kept as a plain string, and nothing in this bean checks its form.
	 */
	@ApiModelProperty(value = "数据API地址")
	private String dataAPIUrl;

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
}
