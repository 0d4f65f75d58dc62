/*
 * convertGroup turns the request fields into a new Group with no id, and turns categoryId into a
 * Dictionary reference that holds only that id. Group fields with no counterpart here, namely
 * sort, isDataCenter and externalId, stay null on the converted group. Every value is copied
 * without checks, so null fields pass through as null.
 */
package com.mirario.goa.group.dto;

import com.mirario.goa.group.domain.Group;
import com.mirario.goa.system.domain.Dictionary;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * The group fields a client may send when creating or updating a group or a post; fields left
 * null are taken from the stored group on update.
 */
@ApiModel(value = "GroupModel", description = "用户组")
public class GroupModel implements Serializable {

	private static final long serialVersionUID = 5209163741963285774L;

	@ApiModelProperty(value = "用户组代码")
	private String code;

	@ApiModelProperty(value = "用户组名称")
	private String name;

	@ApiModelProperty(value = "用户组描述")
	private String description;

	/**
	 * String "1" or "2", copied into the group as given.
	 */
	@ApiModelProperty(value = "用户组类型（1 普通用户组，2 岗位用户组）")
	private String type;

	/**
	 * Null when the client leaves it out; convertGroup copies the null as is.
	 */
	@ApiModelProperty(value = "状态(1:启用  0:禁用)")
	private Integer state;

	@ApiModelProperty(value = "是否公共 [ false：否  true：是 ]")
	private Boolean common;

	@ApiModelProperty(value = "岗位分类ID")
	private String categoryId;

	@ApiModelProperty(value = "账号范围")
	private Integer accountScope;

	@ApiModelProperty(value = "人员数据来源（0 手动维护，1 数据API）")
	private Integer accountSource;

	@ApiModelProperty(value = "人员数据API地址")
	private String apiUrl;

	@ApiModelProperty(value = "人员数据刷新频率")
	private String refreshFrequency;

	/**
	 * Copied as given; "-1" marks a common group, but common is a separate field and convertGroup
	 * does not derive one from the other.
	 */
	@ApiModelProperty(value = "所属应用ID（-1 表示公共的）")
	private String applicationId;

	@ApiModelProperty(value = "所属系统ID")
	private String systemId;

	@ApiModelProperty(value = "所属业务域ID")
	private String businessDomainId;

	/**
	 * Returns a fresh Group built with the no-arg constructor, so no id is set and every field not
	 * listed below stays null.
	 */
	public Group convertGroup() {
		Group group = new Group();
		group.setCode(code);
		group.setName(name);
		group.setDescription(description);
		group.setType(type);
		group.setState(state);
		group.setCommon(common);
		// isNotBlank skips null, empty and whitespace-only ids, so a categoryId of "" or " "
		// leaves the category null rather than pointing at a blank dictionary id.
		if (StringUtils.isNotBlank(categoryId)) {
			// Only the id is passed and no lookup happens here, so an id that matches no
			// dictionary entry is not caught at this point.
			group.setCategory(new Dictionary(categoryId));
		}
		group.setAccountScope(accountScope);
		group.setAccountSource(accountSource);
		group.setApiUrl(apiUrl);
		group.setRefreshFrequency(refreshFrequency);
		group.setApplicationId(applicationId);
		group.setSystemId(systemId);
		group.setBusinessDomainId(businessDomainId);
		return group;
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

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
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
}
