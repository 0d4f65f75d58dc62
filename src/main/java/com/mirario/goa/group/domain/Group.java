/*
 * JPA entity for the TB_B_GROUP table, with its id and other base columns coming from ABaseDomain
 * and a many-to-one link to a Dictionary row for the post category. Column definitions carry
 * MySQL-style types, defaults and comments that take effect only when the schema is generated from
 * these annotations. Every Java field starts null, so the column defaults, such as TYPE '1', STATE
 * 1, ACCOUNT_SOURCE 0 and IS_DATA_CENTER 0, never show up on a new Group object. GroupModel builds
 * instances for writes, and GroupDetail reads them for listings.
 */
package com.mirario.goa.group.domain;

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

/**
 * A user group. Type "1" is an ordinary group whose members are kept in TB_B_ACCOUNT_GROUP, type
 * "2" a post whose members are kept per organization in TB_B_GROUP_ORG_ACCOUNT. Common groups
 * belong to no application (APPLICATION_ID "-1"); private ones to the application, system and
 * business domain named here.
 */
@Entity
@Table(name = "TB_B_GROUP")
@org.hibernate.annotations.Table(appliesTo = "TB_B_GROUP", comment = "用户组")
@ApiModel(value = "Group", description = "用户组")
public class Group extends ABaseDomain {

	private static final long serialVersionUID = -2391763094127632415L;

	/**
	 * Required, up to 120 characters in the generated column.
	 */
	@Unique
	@Column(name = "CODE", columnDefinition = "varchar(120) not null comment '用户组代码'")
	@ApiModelProperty(value = "用户组代码")
	private String code;

	@Column(name = "NAME", columnDefinition = "varchar(200) not null comment '用户组名称'")
	@ApiModelProperty(value = "用户组名称")
	private String name;

	@Column(name = "DESCRIPTION", columnDefinition = "varchar(500) comment '用户组描述'")
	@ApiModelProperty(value = "用户组描述")
	private String description;

	/**
	 * Stored as a string, so compare it with "1" or "2" using equals, not as a number; the
	 * database default '1' does not set this field on a new object.
	 */
	@Column(name = "TYPE", columnDefinition = "varchar(2) not null default '1' comment '用户组类型（1 普通用户组，2 岗位用户组）'")
	@ApiModelProperty(value = "用户组类型（1 普通用户组，2 岗位用户组）")
	private String type;

	/**
	 * Integer flag, 1 enabled and 0 disabled; it is null on a new object even though the column
	 * defaults to 1.
	 */
	@Column(name = "STATE", columnDefinition = "int(1) default 1 comment '状态(1:启用  0:禁用)'")
	@ApiModelProperty(value = "状态(1:启用  0:禁用)")
	private Integer state;

	/**
	 * A Boolean held in an int(1) column, so true is stored as 1 and false as 0; null means the
	 * flag was never set.
	 */
	@Column(name = "COMMON", columnDefinition = "int(1) comment '是否公共 [ 0：否  1：是 ]'")
	@ApiModelProperty(value = "是否公共 [ false：否  true：是 ]", dataType = "boolean")
	private Boolean common;

	/**
	 * Nullable ordering value, so code that sorts by it must allow for null.
	 */
	@Column(name = "SORT", columnDefinition = "int(11) comment '排序'")
	@ApiModelProperty(value = "排序")
	private Integer sort;

	/**
	 * Post category, a POST_CATEGORY dictionary entry; only posts carry one.
	 */
	@ManyToOne(targetEntity = Dictionary.class)
	@JoinColumn(name = "CATEGORY_ID", columnDefinition = "varchar(64) comment '岗位分类'")
	@ApiModelProperty(value = "岗位分类")
	private Dictionary category;

	@Column(name = "ACCOUNT_SCOPE", columnDefinition = "int(2) comment '账号范围'")
	@ApiModelProperty(value = "账号范围")
	private Integer accountScope;

	/**
	 * 1 means the members are read from apiUrl by a scheduled task, refreshed as refreshFrequency
	 * says; 0 means they are kept by hand.
	 */
	@Column(name = "ACCOUNT_SOURCE", columnDefinition = "int(1) default 0 comment '人员数据来源（0 手动维护，1 数据API）'")
	@ApiModelProperty(value = "人员数据来源（0 手动维护，1 数据API）")
	private Integer accountSource;

	@Column(name = "API_URL", columnDefinition = "varchar(500) comment '人员数据API地址'")
	@ApiModelProperty(value = "人员数据API地址")
	private String apiUrl;

	/**
	 * Stored as free text of up to 100 characters; nothing in this class parses it.
	 */
	@Column(name = "REFRESH_FREQUENCY", columnDefinition = "varchar(100) comment '人员数据刷新频率'")
	@ApiModelProperty(value = "人员数据刷新频率")
	private String refreshFrequency;

	/**
	 * Kept apart from the common flag; both are set through independent setters, so nothing here
	 * keeps "-1" and common true in step.
	 */
	@Column(name = "APPLICATION_ID", columnDefinition = "varchar(100) comment '所属应用ID（-1 表示公共的）'")
	@ApiModelProperty(value = "所属应用ID（-1 表示公共的）")
	private String applicationId;

	@Column(name = "SYSTEM_ID", columnDefinition = "varchar(100) comment '所属系统ID'")
	@ApiModelProperty(value = "所属系统ID")
	private String systemId;

	@Column(name = "BUSINESS_DOMAIN_ID", columnDefinition = "varchar(100) comment '所属业务域ID'")
	@ApiModelProperty(value = "所属业务域ID")
	private String businessDomainId;

	/**
	 * A Boolean in an int(1) column whose default is 0; it is null on a new object until it is
	 * set.
	 */
	@Column(name = "IS_DATA_CENTER", columnDefinition = "int(1) default 0 comment '是否来源数据中心 [ 0：否  1：是 ]'")
	@ApiModelProperty(value = "是否来源数据中心  true:是  false：否", dataType = "boolean")
	private Boolean isDataCenter;

	/**
	 * Nullable, up to 64 characters.
	 */
	@Column(name = "EXTERNAL_ID", columnDefinition = "varchar(64) null comment '外部ID'")
	@ApiModelProperty(value = "外部ID")
	private String externalId;

	/**
	 * JPA needs this constructor to build loaded rows; every field stays null until the provider
	 * fills it.
	 */
	public Group() {
	}

	/**
	 * A reference holding only the id, for use as a relation target.
	 */
	public Group(String id) {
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Boolean getCommon() {
		return common;
	}

	public void setCommon(Boolean common) {
		this.common = common;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	/**
	 * May be null; GroupDetail.buildDetail checks for that before it reads the id and name.
	 */
	public Dictionary getCategory() {
		return category;
	}

	public void setCategory(Dictionary category) {
		this.category = category;
	}

	public Integer getAccountScope() {
		return accountScope;
	}

	public void setAccountScope(Integer accountScope) {
		this.accountScope = accountScope;
	}

	public Integer getAccountSource() {
		return accountSource;
	}

	public void setAccountSource(Integer accountSource) {
		this.accountSource = accountSource;
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public String getRefreshFrequency() {
		return refreshFrequency;
	}

	public void setRefreshFrequency(String refreshFrequency) {
		this.refreshFrequency = refreshFrequency;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getBusinessDomainId() {
		return businessDomainId;
	}

	public void setBusinessDomainId(String businessDomainId) {
		this.businessDomainId = businessDomainId;
	}

	/**
	 * With the getter named getIsDataCenter, bean tools such as Jackson see a property called
	 * isDataCenter.
	 */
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
