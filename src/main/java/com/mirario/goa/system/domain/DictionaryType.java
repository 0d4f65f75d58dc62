/*
 * JPA entity for TB_B_DICTIONARY_TYPE, the grouping that Dictionary entries reference through
 * DICTIONARY_TYPE_ID. Dictionary.validateParent compares these ids to keep a parent and child in
 * the same type. The class holds only plain fields with accessors.
 */
package com.mirario.goa.system.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TB_B_DICTIONARY_TYPE")
@org.hibernate.annotations.Table(appliesTo = "TB_B_DICTIONARY_TYPE", comment = "字典类型")
@ApiModel(value = "DictionaryType", description = "字典类型")
public class DictionaryType extends ABaseDomain {

	private static final long serialVersionUID = -5120907473398410466L;

	/**
	 * Unlike Dictionary's code, this column allows null; only the name is declared not null.
	 */
	@Column(name = "CODE", columnDefinition = "varchar(120) comment '字典类型代码'")
	@ApiModelProperty(value = "字典类型代码")
	private String code;

	@Column(name = "NAME", columnDefinition = "varchar(200) not null comment '字典类型名称'")
	@ApiModelProperty(value = "字典类型名称")
	private String name;

	@Column(name = "ENABLE", columnDefinition = "int(1) default 1 comment '是否启用  1：启用  0：不启用'")
	@ApiModelProperty(value = "是否启用")
	private Boolean enable;

	/**
	 * A Boolean on an int(1) column that defaults to 0 only when an insert leaves it out.
	 * Dictionary.validateParent does not read this flag, so any limit on nesting has to come from
	 * callers.
	 */
	@Column(name = "MULTI_LEVEL", columnDefinition = "int(1) default 0 comment '是否多层级  1：是  0：否'")
	@ApiModelProperty(value = "是否多层级")
	private Boolean multiLevel;

	@Column(name = "SORT", columnDefinition = "bigint(20) comment '排序'")
	@ApiModelProperty(value = "排序")
	private Long sort;

	public DictionaryType() {
	}

	/**
	 * Passes the id to ABaseDomain and leaves the other fields null.
	 */
	public DictionaryType(String id) {
		super(id);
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

	public Long getSort() {
		return sort;
	}

	public void setSort(Long sort) {
		this.sort = sort;
	}
}
