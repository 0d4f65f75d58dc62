/*
 * Request and response bean for one dictionary type. It holds the type's code, its name, an enable
 * flag and a flag for whether items of the type may be nested under parent items.
 */
package com.mirario.goa.system.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value = "DictionaryTypeModel", description = "字典类型")
public class DictionaryTypeModel implements Serializable {

	private static final long serialVersionUID = 24406734424767L;

	@ApiModelProperty(value = "字典类型代码")
	private String code;

	@ApiModelProperty(value = "字典类型名称")
	private String name;

	@ApiModelProperty(value = "是否启用")
	private Boolean enable;

	/**
	 * Boolean wrappers keep "not sent" (null) apart from false for both flags.
	 */
	@ApiModelProperty(value = "是否多层级")
	private Boolean multiLevel;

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

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	public Boolean getMultiLevel() {
		return multiLevel;
	}

	public void setMultiLevel(Boolean multiLevel) {
		this.multiLevel = multiLevel;
	}
}
