/*
 * JPA entity for one row of TB_B_CONFIG: a configuration entry addressed by configKey and grouped
 * under a category code and name. It carries its value as text plus a flag saying whether it may
 * be changed. The id and any shared columns come from ABaseDomain. This class adds only plain
 * fields with getters and setters, and nothing here checks lengths or required values.
 */
package com.mirario.goa.system.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TB_B_CONFIG")
@org.hibernate.annotations.Table(appliesTo = "TB_B_CONFIG", comment = "配置项")
@ApiModel(value = "Config", description = "配置项")
public class Config extends ABaseDomain {

	private static final long serialVersionUID = 3410556254476823712L;

	/**
	 * The column definitions in this class use MySQL syntax (int(1), inline comment). Hibernate
	 * places columnDefinition text into generated DDL as written.
	 */
	@Column(name = "CATEGORY_CODE", columnDefinition = "varchar(120) comment '分类代码'")
	@ApiModelProperty(value = "分类代码")
	private String categoryCode;

	@Column(name = "CATEGORY_NAME", columnDefinition = "varchar(200) comment '分类名称'")
	@ApiModelProperty(value = "分类名称")
	private String categoryName;

	@Column(name = "NAME", columnDefinition = "varchar(200) comment '名称'")
	@ApiModelProperty(value = "名称")
	private String name;

	@Column(name = "DESCRIPTION", columnDefinition = "varchar(500) comment '描述'")
	@ApiModelProperty(value = "描述")
	private String description;

	@Column(name = "CONFIG_KEY", columnDefinition = "varchar(200) comment '配置Key'")
	@ApiModelProperty(value = "配置Key")
	private String configKey;

	/**
	 * Values of every kind are stored as strings of up to 2000 characters, so callers parse
	 * numbers or flags themselves.
	 */
	@Column(name = "CONFIG_VALUE", columnDefinition = "varchar(2000) comment '配置值'")
	@ApiModelProperty(value = "配置值")
	private String configValue;

	/**
	 * A Boolean mapped onto an int(1) column. The database default of 1 applies only when an
	 * insert leaves the column out; an insert that writes NULL explicitly does not get the
	 * default.
	 */
	@Column(name = "EDITABLE", columnDefinition = "int(1) default 1 comment '是否可修改'")
	@ApiModelProperty(value = "是否可修改")
	private Boolean editable;

	/**
	 * No-argument constructor that JPA requires to create instances when rows are loaded.
	 */
	public Config() {
	}

	/**
	 * Passes the id straight to ABaseDomain and leaves every field declared here null.
	 */
	public Config(String id) {
		super(id);
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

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

	public String getConfigKey() {
		return configKey;
	}

	public void setConfigKey(String configKey) {
		this.configKey = configKey;
	}

	public String getConfigValue() {
		return configValue;
	}

	public void setConfigValue(String configValue) {
		this.configValue = configValue;
	}

	public Boolean getEditable() {
		return editable;
	}

	public void setEditable(Boolean editable) {
		this.editable = editable;
	}
}
