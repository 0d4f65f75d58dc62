/*
 * Flat view of a group for listings. buildDetail copies the list fields of a Group and turns its
 * optional category into an id and a name. applicationName, accountCount, organizationId and
 * organizationName are left null there and get values only through their setters.
 */
package com.mirario.goa.group.dto;

import com.mirario.goa.group.domain.Group;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * A group as listed: its own fields, the name of its application and category, and what the
 * post services add, the member count and the organizations it is set to (comma-joined).
 */
@ApiModel(value = "GroupDetail", description = "用户组详情")
public class GroupDetail implements Serializable {

	private static final long serialVersionUID = -6623154983420171952L;

	/**
	 * Copied from Group.getId, the id held by ABaseDomain.
	 */
	private String id;

	@ApiModelProperty(value = "用户组代码")
	private String code;

	@ApiModelProperty(value = "用户组名称")
	private String name;

	@ApiModelProperty(value = "用户组描述")
	private String description;

	@ApiModelProperty(value = "用户组类型（1 普通用户组，2 岗位用户组）")
	private String type;

	@ApiModelProperty(value = "状态(1:启用  0:禁用)")
	private Integer state;

	@ApiModelProperty(value = "是否公共")
	private Boolean common;

	@ApiModelProperty(value = "排序")
	private Integer sort;

	@ApiModelProperty(value = "人员数据来源（0 手动维护，1 数据API）")
	private Integer accountSource;

	@ApiModelProperty(value = "所属应用ID")
	private String applicationId;

	/**
	 * Not set by buildDetail, which copies only applicationId, so this stays null unless
	 * setApplicationName is called.
	 */
	@ApiModelProperty(value = "所属应用名称")
	private String applicationName;

	/**
	 * Holds the Dictionary id rather than the entity, so the detail carries no reference to the
	 * category row.
	 */
	@ApiModelProperty(value = "岗位分类ID")
	private String categoryId;

	@ApiModelProperty(value = "岗位分类名称")
	private String categoryName;

	@ApiModelProperty(value = "是否来源数据中心")
	private Boolean isDataCenter;

	/**
	 * Null until set; buildDetail does not count members.
	 */
	@ApiModelProperty(value = "人数")
	private Integer accountCount;

	/**
	 * Like organizationName, left null by buildDetail.
	 */
	@ApiModelProperty(value = "管理机构ID")
	private String organizationId;

	@ApiModelProperty(value = "管理机构名称")
	private String organizationName;

	/**
	 * Field-by-field copy; accountScope, apiUrl, refreshFrequency, systemId, businessDomainId and
	 * externalId of the group are not carried over. A null group throws NullPointerException at
	 * the first getter. For example, a type "1" group with no category yields null categoryId and
	 * categoryName, because the check below skips both setters.
	 */
	public static GroupDetail buildDetail(Group group) {
		GroupDetail detail = new GroupDetail();
		detail.setId(group.getId());
		detail.setCode(group.getCode());
		detail.setName(group.getName());
		detail.setDescription(group.getDescription());
		detail.setType(group.getType());
		detail.setState(group.getState());
		detail.setCommon(group.getCommon());
		detail.setSort(group.getSort());
		detail.setAccountSource(group.getAccountSource());
		detail.setApplicationId(group.getApplicationId());
		// Category is optional; without this check a group with no category would throw
		// NullPointerException on getId.
		if (group.getCategory() != null) {
			detail.setCategoryId(group.getCategory().getId());
			detail.setCategoryName(group.getCategory().getName());
		}
		detail.setIsDataCenter(group.getIsDataCenter());
		return detail;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public Integer getAccountSource() {
		return accountSource;
	}

	public void setAccountSource(Integer accountSource) {
		this.accountSource = accountSource;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * The getter is named like the entity's, so Jackson writes the property as isDataCenter.
	 */
	public Boolean getIsDataCenter() {
		return isDataCenter;
	}

	public void setIsDataCenter(Boolean isDataCenter) {
		this.isDataCenter = isDataCenter;
	}

	public Integer getAccountCount() {
		return accountCount;
	}

	public void setAccountCount(Integer accountCount) {
		this.accountCount = accountCount;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}
}
