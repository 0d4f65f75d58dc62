/*
 * Carries the fields a client sends to create or update an organization, read and written as a
 * bean through its getters and setters.
 */
package com.mirario.goa.organization.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Create and update payload of an organization: plain fields are copied onto the entity by name,
 * while the type, the parent and the labels travel as ids.
 */
@ApiModel(value = "OrganizationCreateRequest", description = "组织机构")
public class OrganizationCreateRequest implements IApiRequest {

	private static final long serialVersionUID = 4519021634417722410L;

	@ApiModelProperty(value = "组织机构代码")
	private String code;

	@ApiModelProperty(value = "组织机构名称")
	private String name;

	/**
	 * Holds an id only; this class does not check that a type with it exists.
	 */
	@ApiModelProperty(value = "组织机构部门类型ID")
	private String typeId;

	/**
	 * The parent is given by id here, whereas the import sheet gives it by code and name.
	 */
	@ApiModelProperty(value = "所属的父级组织机构ID")
	private String parentOrganizationId;

	/**
	 * Boxed Boolean, so a request without the value leaves it null rather than false.
	 */
	@ApiModelProperty(value = "是否启用  true：启用  false：不启用", dataType = "boolean")
	private Boolean enable;

	@ApiModelProperty(value = "组织机构描述")
	private String description;

	@ApiModelProperty(value = "标签ID数组")
	private String[] labelIds;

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

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getParentOrganizationId() {
		return parentOrganizationId;
	}

	public void setParentOrganizationId(String parentOrganizationId) {
		this.parentOrganizationId = parentOrganizationId;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the stored array itself, so changes made through it show in the request.
	 */
	public String[] getLabelIds() {
		return labelIds;
	}

	public void setLabelIds(String[] labelIds) {
		this.labelIds = labelIds;
	}
}
