/*
 * Bean for a column defined on an extension table, holding the column's table, name, display name,
 * type, length, flags, identity types and check type. The static convert goes the other way: it
 * flattens an ExtTableColumn entity into an ordered field-name map for responses. The required and
 * enable flags are 0/1 Integers, not Booleans. identityTypeIds is one comma-joined string, which
 * ExtTableColumnRepository searches by wrapping it in commas.
 */
package com.mirario.goa.system.dto;

import com.mirario.goa.system.domain.ExtTableColumn;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

@ApiModel(value = "ExtTableColumnModel", description = "扩展表字段")
public class ExtTableColumnModel implements Serializable {

	private static final long serialVersionUID = 32883222302052L;

	@ApiModelProperty(value = "扩展表名(TB_B_ACCOUNT_EXT 账号信息, TB_B_USER_EXT 基础信息)")
	private String tableName;

	@ApiModelProperty(value = "字段名")
	private String columnName;

	@ApiModelProperty(value = "字段显示名称")
	private String name;

	@ApiModelProperty(value = "字段类型(varchar, int, bigint, datetime, text)")
	private String columnType;

	@ApiModelProperty(value = "字段长度")
	private Integer columnLength;

	/**
	 * An Integer flag, matched in ExtTableColumnRepository with buildEqualInteger, so a filter
	 * must pass 0 or 1 rather than true or false.
	 */
	@ApiModelProperty(value = "是否必填(0非必填 1必填)")
	private Integer required;

	@ApiModelProperty(value = "是否启用(0不启用 1启用)")
	private Integer enable;

	/**
	 * One string of ids such as "3,12", not a list. A filter on one id must match a whole
	 * comma-separated item, not a substring.
	 */
	@ApiModelProperty(value = "身份类型ID,多个逗号分隔")
	private String identityTypeIds;

	@ApiModelProperty(value = "校验类型")
	private String verifyType;

	/**
	 * The column's model fields as a map, keyed by field name.
	 */
	public static Map<String, Object> convert(ExtTableColumn column) {
		// LinkedHashMap keeps insertion order, so the keys serialize in the order they are put
		// below.
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("tableName", column.getTableName());
		map.put("columnName", column.getColumnName());
		map.put("name", column.getName());
		map.put("columnType", column.getColumnType());
		map.put("columnLength", column.getColumnLength());
		map.put("required", column.getRequired());
		map.put("enable", column.getEnable());
		map.put("identityTypeIds", column.getIdentityTypeIds());
		map.put("verifyType", column.getVerifyType());
		// sort has no field on this model, so the map carries one key the bean itself lacks.
		map.put("sort", column.getSort());
		return map;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public Integer getColumnLength() {
		return columnLength;
	}

	public void setColumnLength(Integer columnLength) {
		this.columnLength = columnLength;
	}

	public Integer getRequired() {
		return required;
	}

	public void setRequired(Integer required) {
		this.required = required;
	}

	public Integer getEnable() {
		return enable;
	}

	public void setEnable(Integer enable) {
		this.enable = enable;
	}

	public String getIdentityTypeIds() {
		return identityTypeIds;
	}

	public void setIdentityTypeIds(String identityTypeIds) {
		this.identityTypeIds = identityTypeIds;
	}

	public String getVerifyType() {
		return verifyType;
	}

	public void setVerifyType(String verifyType) {
		this.verifyType = verifyType;
	}
}
