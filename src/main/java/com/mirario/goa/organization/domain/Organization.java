/*
 * JPA entity for one organization unit stored in TB_B_ORGANIZATION. Units form a tree through a
 * reference to the parent unit, and the root is kept only as a plain id string. The unit's type is
 * a dictionary row, and its flags and state map to small integer columns. Identity follows the
 * inherited id: equals and hashCode compare ids, so separately loaded instances of the same row
 * count as one.
 */
package com.mirario.goa.organization.domain;

import com.mirario.goa.common.annotations.Unique;
import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.system.domain.Dictionary;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "TB_B_ORGANIZATION")
@org.hibernate.annotations.Table(appliesTo = "TB_B_ORGANIZATION", comment = "组织机构")
@ApiModel(value = "Organization", description = "组织机构")
public class Organization extends ABaseDomain {

	private static final long serialVersionUID = -5643817401692098059L;

	/**
	 * Together with externalId, this is one of the two fields marked with the common Unique
	 * annotation; the column definition makes it not null, up to 120 characters.
	 */
	@Unique
	@Column(name = "CODE", columnDefinition = "varchar(120) not null comment '组织机构代码'")
	@ApiModelProperty(value = "组织机构代码")
	private String code;

	@Column(name = "NAME", columnDefinition = "varchar(200) not null comment '组织机构名称'")
	@ApiModelProperty(value = "组织机构名称")
	private String name;

	/**
	 * The TYPE_ID column is declared not null, so the schema expects every organization to carry a
	 * dictionary type.
	 */
	@JoinColumn(name = "TYPE_ID", columnDefinition = "varchar(64) not null comment '组织机构部门类型'")
	@ManyToOne(targetEntity = Dictionary.class)
	@ApiModelProperty(value = "组织机构部门类型")
	private Dictionary type;

	/**
	 * Boolean kept in an int(1) column, 1 for true and 0 for false as the column comment gives;
	 * the field has no Java default and stays null until set.
	 */
	@Column(name = "IS_ROOT_ORGANIZATION", columnDefinition = "int(1) default 1 comment '是否根组织机构 [ 0：否  1：是 ]；默认是'")
	@ApiModelProperty(value = "是否根组织机构  true:是  false：否;默认否", dataType = "boolean")
	private Boolean isRootOrganization;

	/**
	 * A bare id rather than a relation, so reading it loads nothing; compare
	 * OrganizationConstants, whose administrative root id is "0".
	 */
	@Column(name = "ROOT_ORGANIZATION_ID", columnDefinition = "varchar(64) comment '所属的根组织机构'")
	@ApiModelProperty(value = "所属的根组织机构")
	private String rootOrganizationId;

	/**
	 * A self-reference that forms the tree; the column may be null for a unit with no parent. A
	 * ManyToOne is fetched eagerly by JPA default, so loading one unit also loads its chain of
	 * ancestors.
	 */
	@ManyToOne(targetEntity = Organization.class)
	@JoinColumn(name = "PARENT_ORGANIZATION_ID", columnDefinition = "varchar(64) comment '所属的父级组织机构'")
	@ApiModelProperty(value = "所属的父级组织机构")
	private Organization parentOrganization;

	/**
	 * Integer code: 0 normal, 1 frozen, 2 cancelled per the column comment. Nothing in this class
	 * restricts it to those values.
	 */
	@Column(name = "STATE", columnDefinition = "int(2) default 0 comment '状态 [0:正常  1:冻结   2:注销];默认正常'")
	@ApiModelProperty(value = "状态 [0:正常  1:冻结   2:注销];默认正常")
	private Integer state;

	@Column(name = "ENABLE", columnDefinition = "int(1) default 1 comment '是否启用  1：启用  0：不启用;默认启用'")
	@ApiModelProperty(value = "是否启用  true：启用  false：不启用;默认启用", dataType = "boolean")
	private Boolean enable;

	@Column(name = "IS_DATA_CENTER", columnDefinition = "int(1) default 1 comment '是否来源数据中心 [ 0：否  1：是 ]；默认是'")
	@ApiModelProperty(value = "是否来源数据中心  true:是  false：否;默认否", dataType = "boolean")
	private Boolean isDataCenter;

	/**
	 * Ordering key held as a Long; it may be null because the column has no not-null rule.
	 */
	@Column(name = "SORT", columnDefinition = "bigint(20) comment '排序'")
	@ApiModelProperty(value = "排序")
	private Long sort;

	@Column(name = "DESCRIPTION", columnDefinition = "varchar(500) comment '组织机构描述'")
	@ApiModelProperty(value = "组织机构描述")
	private String description;

	/**
	 * Nullable, unlike code, so many units may have no external id.
	 */
	@Unique
	@Column(name = "EXTERNAL_ID", columnDefinition = "varchar(64) null comment '外部ID'")
	@ApiModelProperty(value = "外部ID")
	private String externalId;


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

	public Dictionary getType() {
		return type;
	}

	public void setType(Dictionary type) {
		this.type = type;
	}

	public String getRootOrganizationId() {
		return rootOrganizationId;
	}

	public void setRootOrganizationId(String rootOrganizationId) {
		this.rootOrganizationId = rootOrganizationId;
	}

	public Boolean getIsRootOrganization() {
		return isRootOrganization;
	}

	public void setIsRootOrganization(Boolean rootOrganization) {
		isRootOrganization = rootOrganization;
	}

	public Organization getParentOrganization() {
		return parentOrganization;
	}

	public void setParentOrganization(Organization parentOrganization) {
		this.parentOrganization = parentOrganization;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	public Boolean getIsDataCenter() {
		return isDataCenter;
	}

	public void setIsDataCenter(Boolean dataCenter) {
		isDataCenter = dataCenter;
	}

	public Long getSort() {
		return sort;
	}

	public void setSort(Long sort) {
		this.sort = sort;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public Organization() {
	}

	/**
	 * Builds an id-only reference, useful for pointing parentOrganization or an OrganizationLabel
	 * at an existing row.
	 */
	public Organization(String id) {
		super(id);
	}

	/**
	 * Leaves the id unset, so until it is saved this instance equals only itself.
	 */
	public Organization(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public Organization(String code, String name, Organization parentOrganization) {
		this.code = code;
		this.name = name;
		this.parentOrganization = parentOrganization;
	}

	/**
	 * One organization per id, whichever instance a query gave (sets of organizations drop
	 * repeats by it); one with no id yet equals only itself.
	 */
	@Override
	public boolean equals(Object other) {
		// && binds tighter than ||, so without an id only identity can match. Two instances both
		// holding id "a" are equal. The other side's id is read through getId(), so a subclass
		// instance compares too.
		return this == other || getId() != null && other instanceof Organization && getId().equals(((Organization) other).getId());
	}

	@Override
	public int hashCode() {
		// Id-less instances hash by identity, matching equals. The hash changes once an id is
		// assigned, so an instance added to a hash set before saving may not be found there
		// afterwards.
		return getId() == null ? System.identityHashCode(this) : getId().hashCode();
	}
}
