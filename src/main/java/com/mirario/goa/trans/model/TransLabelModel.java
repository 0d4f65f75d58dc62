/*
 * Serializable holder for a label's code, name, type, description, data-center flag and external
 * ID, with Lombok generating getters, setters and toString and Swagger annotations documenting
 * each field. Type is a bare Integer; nothing here checks its range, and any field may be null.
 */
package com.mirario.goa.trans.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

/**
 * 标签Model
 */
@Getter
@Setter
@ToString
@ApiModel(value = "TransLabelModel", description = "标签Model对象")
public class TransLabelModel implements Serializable {

	private static final long serialVersionUID = 4127539081726458313L;

	@ApiModelProperty(value = "标签代码", dataType = "string")
	private String code;

	@ApiModelProperty(value = "标签名称", dataType = "string")
	private String name;

	@ApiModelProperty(value = "标签类型[1账号标签 2岗位标签 3部门标签]")
	private Integer type;

	@ApiModelProperty(value = "标签描述")
	private String description;

	@ApiModelProperty(value = "是否来源数据中心  true：是  false 否;默认是", dataType = "boolean")
	private Boolean isDataCenter;

	@ApiModelProperty(value = "外部ID", dataType = "string")
	private String externalId;

}
