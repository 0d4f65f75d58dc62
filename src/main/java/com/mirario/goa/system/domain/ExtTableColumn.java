/*
 * JPA entity for TB_B_EXT_TABLE_COLUMN, describing one extra field attached to a named extension
 * table. It records the field's column name, display name, type and length, whether it is required
 * or enabled, which identity types it applies to, how it is checked, and its sort position. Like
 * the other entities it only stores values, and no validation runs here.
 */
package com.mirario.goa.system.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TB_B_EXT_TABLE_COLUMN")
@org.hibernate.annotations.Table(appliesTo = "TB_B_EXT_TABLE_COLUMN", comment = "扩展表字段")
@ApiModel(value = "ExtTableColumn", description = "扩展表字段")
public class ExtTableColumn extends ABaseDomain {

	private static final long serialVersionUID = 25804915089010L;

	/**
	 * The table is named by a plain string, not a mapped relation, so the database enforces no
	 * link to any table.
	 */
	@Column(name = "TABLE_NAME", columnDefinition = "varchar(120) not null comment '扩展表名'")
	@ApiModelProperty(value = "扩展表名")
	private String tableName;

	@Column(name = "COLUMN_NAME", columnDefinition = "varchar(64) not null comment '字段名'")
	@ApiModelProperty(value = "字段名")
	private String columnName;

	@Column(name = "NAME", columnDefinition = "varchar(200) not null comment '字段显示名称'")
	@ApiModelProperty(value = "字段显示名称")
	private String name;

	@Column(name = "COLUMN_TYPE", columnDefinition = "varchar(60) comment '字段类型'")
	@ApiModelProperty(value = "字段类型")
	private String columnType;

	/**
	 * A nullable Integer, so unset lengths come back as null rather than 0.
	 */
	@Column(name = "COLUMN_LENGTH", columnDefinition = "int(11) comment '字段长度'")
	@ApiModelProperty(value = "字段长度")
	private Integer columnLength;

	/**
	 * Unlike the Boolean flags of other entities, required and enable are Integer codes 0 or 1.
	 * Test them with Integer.valueOf(1).equals(getRequired()) rather than unboxing, which throws
	 * on null.
	 */
	@Column(name = "REQUIRED", columnDefinition = "int(1) default 0 comment '是否必填(0非必填 1必填)'")
	@ApiModelProperty(value = "是否必填(0非必填 1必填)")
	private Integer required;

	@Column(name = "ENABLE", columnDefinition = "int(1) default 1 comment '是否启用(0不启用 1启用)'")
	@ApiModelProperty(value = "是否启用(0不启用 1启用)")
	private Integer enable;

	/**
	 * Several identity type ids are packed into one comma-separated string; e.g. "a,b" holds two
	 * ids. Callers split on commas, and the whole list is capped at 2000 characters.
	 */
	@Column(name = "IDENTITY_TYPE_IDS", columnDefinition = "varchar(2000) comment '身份类型ID,多个逗号分隔'")
	@ApiModelProperty(value = "身份类型ID,多个逗号分隔")
	private String identityTypeIds;

	@Column(name = "VERIFY_TYPE", columnDefinition = "varchar(60) comment '校验类型'")
	@ApiModelProperty(value = "校验类型")
	private String verifyType;

	/**
	 * A nullable Long sort key; ordering by it is up to the queries that read these rows.
	 */
	@Column(name = "SORT", columnDefinition = "bigint(20) comment '排序'")
	@ApiModelProperty(value = "排序")
	private Long sort;

	public ExtTableColumn() {
	}

	public ExtTableColumn(String id) {
		super(id);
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

	public Long getSort() {
		return sort;
	}

	public void setSort(Long sort) {
		this.sort = sort;
	}
}
