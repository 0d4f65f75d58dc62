/*
 * JPA entity for TB_B_LABEL: a named label with an optional code, a numeric type, a description, a
 * sort position, a group id, an external id and a flag for data-center origin. It keeps values
 * only, with getters and setters and no checks.
 */
package com.mirario.goa.system.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TB_B_LABEL")
@org.hibernate.annotations.Table(appliesTo = "TB_B_LABEL", comment = "标签")
@ApiModel(value = "Label", description = "标签")
public class Label extends ABaseDomain {

	private static final long serialVersionUID = 27554961364308L;

	@Column(name = "NAME", columnDefinition = "varchar(200) not null comment '标签名称'")
	@ApiModelProperty(value = "标签名称")
	private String name;

	@Column(name = "CODE", columnDefinition = "varchar(120) comment '标签代码'")
	@ApiModelProperty(value = "标签代码")
	private String code;

	/**
	 * Type codes per the column definition: 1 account label, 2 post label, 3 department label.
	 * Nothing here rejects other numbers.
	 */
	@Column(name = "TYPE", columnDefinition = "int(2) comment '标签类型[1账号标签 2岗位标签 3部门标签]'")
	@ApiModelProperty(value = "标签类型[1账号标签 2岗位标签 3部门标签]")
	private Integer type;

	@Column(name = "DESCRIPTION", columnDefinition = "varchar(500) comment '标签描述'")
	@ApiModelProperty(value = "标签描述")
	private String description;

	@Column(name = "SORT", columnDefinition = "bigint(20) comment '排序'")
	@ApiModelProperty(value = "排序")
	private Long sort;

	/**
	 * The group is stored as a plain id string, not a mapped relation. Loading a label therefore
	 * never loads its group, and JPA checks no reference.
	 */
	@Column(name = "LABEL_CATEGORY_ID", columnDefinition = "varchar(64) comment '标签分组ID'")
	@ApiModelProperty(value = "标签分组ID")
	private String labelCategoryId;

	/**
	 * A Boolean on an int(1) column that defaults to 0 only when an insert leaves the column out.
	 */
	@Column(name = "IS_DATA_CENTER", columnDefinition = "int(1) default 0 comment '是否来源数据中心'")
	@ApiModelProperty(value = "是否来源数据中心")
	private Boolean isDataCenter;

	/**
	 * External id of up to 120 characters, separate from the label's own id from ABaseDomain.
	 */
	@Column(name = "EXTERNAL_ID", columnDefinition = "varchar(120) comment '外部ID'")
	@ApiModelProperty(value = "外部ID")
	private String externalId;

	public Label() {
	}

	public Label(String id) {
		super(id);
	}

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

	public Long getSort() {
		return sort;
	}

	public void setSort(Long sort) {
		this.sort = sort;
	}

	public String getLabelCategoryId() {
		return labelCategoryId;
	}

	public void setLabelCategoryId(String labelCategoryId) {
		this.labelCategoryId = labelCategoryId;
	}

	public Boolean getIsDataCenter() {
		return isDataCenter;
	}

	public void setIsDataCenter(Boolean isDataCenter) {
		this.isDataCenter = isDataCenter;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
}
