/*
 * Builds a flat, serializable view of a group for outgoing data. The group's own attributes are
 * copied one to one, and its nested category is reduced to three plain fields. convertFromEntity
 * is the usual way in, reading each value from the Group through its getters. The empty
 * constructor and the setters also allow building one field by field. Each instance holds only its
 * own values.
 */
package com.mirario.goa.thirdparty.poa.transout.dto;

import com.mirario.goa.group.domain.Group;

import java.io.Serializable;

public class GroupDTO implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -8830151524729350216L;

	private String id;
	private String code;
	private String name;
	private String description;
	private String type;
	/**
	 * Boxed, like common, sort and isDataCenter, so the DTO can hold null for these values.
	 */
	private Integer state;
	private Boolean common;
	private Integer sort;
	/**
	 * These three stay null when the group has no category, because convertFromEntity sets them
	 * only inside its category check.
	 */
	private String categoryId;
	private String categoryCode;
	private String categoryName;
	private String applicationId;
	private String systemId;
	private String businessDomainId;
	private Boolean isDataCenter;

	public GroupDTO() {}

	/**
	 * Copies the group into the DTO, its category flattened to id, code and name; returns null for
	 * a null group.
	 */
	public static GroupDTO convertFromEntity(Group group) {
		// Callers that map a list of groups get a null element for each null group rather than an
		// exception.
		if (group == null) {
			return null;
		}

		GroupDTO groupDTO = new GroupDTO();
		groupDTO.setId(group.getId());
		groupDTO.setCode(group.getCode());
		groupDTO.setName(group.getName());
		groupDTO.setDescription(group.getDescription());
		groupDTO.setType(group.getType());
		groupDTO.setState(group.getState());
		groupDTO.setCommon(group.getCommon());
		groupDTO.setSort(group.getSort());
		groupDTO.setApplicationId(group.getApplicationId());
		groupDTO.setSystemId(group.getSystemId());
		groupDTO.setBusinessDomainId(group.getBusinessDomainId());
		groupDTO.setIsDataCenter(group.getIsDataCenter());
		// Without this check, a group with no category would throw NullPointerException at
		// getCategory().getId(). The category is read three times, once for each field.
		if (group.getCategory() != null) {
			groupDTO.setCategoryId(group.getCategory().getId());
			groupDTO.setCategoryCode(group.getCategory().getCode());
			groupDTO.setCategoryName(group.getCategory().getName());
		}
		return groupDTO;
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

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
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

	public Boolean getIsDataCenter() {
		return isDataCenter;
	}

	public void setIsDataCenter(Boolean isDataCenter) {
		this.isDataCenter = isDataCenter;
	}

}
