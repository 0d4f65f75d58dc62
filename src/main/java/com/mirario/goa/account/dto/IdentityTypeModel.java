/*
 * Describes an identity type by its code, its name and an optional parent identity type id, plus
 * an enable flag, for Swagger-documented requests.
 */
package com.mirario.goa.account.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * <pre>
 * File: IdentityTypeModel.java
 * Desc: 身份类型Model对象
 * </pre>
 */
@ApiModel(value = "IdentityTypeModel", description = "身份类型Model对象")
public class IdentityTypeModel implements Serializable {

	private static final long serialVersionUID = -4555043853189126948L;

	@ApiModelProperty(value = "身份类型代码", dataType = "string")
	private String code;

	@ApiModelProperty(value = "身份类型名称", dataType = "string")
	private String name;

	@ApiModelProperty(value = "父身份类型", dataType = "string")
	private String parentIdentityTypeId;

	/**
	 * Starts as true, so a request that leaves out the flag gives an enabled type; because the
	 * field is a Boolean, setEnable(null) can still make it null.
	 */
	@ApiModelProperty(value = "是否启用  true：启用  false：不启用;默认启用", dataType = "boolean")
	private Boolean enable = true;

	public IdentityTypeModel() {
	}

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

	/**
	 * Null when no parent is set; this class keeps the id as a plain string and does not check it.
	 */
	public String getParentIdentityTypeId() {
		return parentIdentityTypeId;
	}

	public void setParentIdentityTypeId(String parentIdentityTypeId) {
		this.parentIdentityTypeId = parentIdentityTypeId;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}
}
