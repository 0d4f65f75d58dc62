/*
 * Request and response bean for one dictionary item. It holds the item's code and name, the id of
 * its dictionary type, the id of its parent item and an enable flag. Swagger annotations describe
 * each field in the generated API documentation.
 */
package com.mirario.goa.system.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value = "DictionaryModel", description = "字典")
public class DictionaryModel implements Serializable {

	private static final long serialVersionUID = 4984684280793L;

	@ApiModelProperty(value = "字典代码")
	private String code;

	@ApiModelProperty(value = "字典名称")
	private String name;

	@ApiModelProperty(value = "字典类型ID")
	private String dictionaryTypeId;

	/**
	 * Holds an id, not a parent object, so a request links an item to its parent by id alone.
	 */
	@ApiModelProperty(value = "父字典ID")
	private String parentDictionaryId;

	/**
	 * Boolean rather than boolean, so a request that omits the flag leaves null here instead of
	 * false.
	 */
	@ApiModelProperty(value = "是否启用")
	private Boolean enable;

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

	public String getDictionaryTypeId() {
		return dictionaryTypeId;
	}

	public void setDictionaryTypeId(String dictionaryTypeId) {
		this.dictionaryTypeId = dictionaryTypeId;
	}

	public String getParentDictionaryId() {
		return parentDictionaryId;
	}

	public void setParentDictionaryId(String parentDictionaryId) {
		this.parentDictionaryId = parentDictionaryId;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}
}
