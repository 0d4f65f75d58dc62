package com.mirario.goa.organization.dto;

import com.mirario.goa.common.annotations.XlsField;

import java.io.Serializable;

/**
 * One row of the organization import sheet; the XlsField names are the headers of the import
 * template, and errorMsg carries the reason a row was rejected.
 */
public class OrganizationXls implements Serializable {

	private static final long serialVersionUID = 2305841009213693952L;

	/**
	 * The import listener writes these fields into the error sheet in declaration order, with
	 * errorMsg last. That matches its column titles, so a new column has to be added in both
	 * places.
	 */
	@XlsField(name = "组织机构代码")
	private String code;

	@XlsField(name = "组织机构名称")
	private String name;

	/**
	 * Written as "code/name" by the template dropdown; only the part before "/" is looked up.
	 */
	@XlsField(name = "组织机构类型")
	private String type;

	@XlsField(name = "上级组织机构代码")
	private String parentCode;

	@XlsField(name = "上级组织机构名称")
	private String parentName;

	@XlsField(name = "组织机构描述")
	private String description;

	/**
	 * Copied into the last column of the error sheet for every row the import rejects.
	 */
	@XlsField(name = "错误信息")
	private String errorMsg;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
