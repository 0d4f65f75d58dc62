/*
 * Request and response bean for a label. It holds the label's name and code, a numeric type, a
 * description and the id of the label category it belongs to.
 */
package com.mirario.goa.system.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value = "LabelModel", description = "标签")
public class LabelModel implements Serializable {

	private static final long serialVersionUID = 26542233493070L;

	@ApiModelProperty(value = "标签名称")
	private String name;

	@ApiModelProperty(value = "标签代码")
	private String code;

	/**
	 * A plain Integer with no range check here. The values 1, 2 and 3 listed in the description
	 * are the only ones the API documents.
	 */
	@ApiModelProperty(value = "标签类型[1账号标签 2岗位标签 3部门标签]")
	private Integer type;

	@ApiModelProperty(value = "标签描述")
	private String description;

	/**
	 * A category id, not a category object, so the label is linked by id alone.
	 */
	@ApiModelProperty(value = "标签分组ID")
	private String labelCategoryId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLabelCategoryId() {
		return labelCategoryId;
	}

	public void setLabelCategoryId(String labelCategoryId) {
		this.labelCategoryId = labelCategoryId;
	}
}
