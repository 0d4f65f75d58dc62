/*
 * Holds one organization as flat values: convertFromMap reads each field from a query-result map
 * by its camel-case key through MapBeanUtils, and the rest is plain getters and setters. The
 * parent and the type are kept as id, code and name instead of nested objects, so the model holds
 * no references to other entities. The poa OrganizationModel and OrganizationModelWithLevel build
 * on this conversion by copying its result property by property.
 */
package com.mirario.goa.organization.dto;

import com.mirario.goa.common.utils.MapBeanUtils;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.Map;

/**
 * One node of the organization tree, built from a row of OrganizationRepository.getOrganizationList;
 * the label fields hold the comma-joined values of that row.
 */
@ApiModel(value = "OrganizationModel", description = "组织机构Model对象")
public class OrganizationModel implements Serializable {

	private static final long serialVersionUID = -1266487512263712367L;

	private String id;
	private String code;
	private String name;
	private String description;
	/**
	 * Wrapper types such as Boolean, Integer and Long let these fields stay null, where primitives
	 * would default to false or zero.
	 */
	private Boolean isRootOrganization;
	private String rootOrganizationId;
	/**
	 * The parent and the type each arrive as three separate values of the same row, and nothing
	 * here checks that they belong together.
	 */
	private String parentId;
	private String parentCode;
	private String parentName;
	private Integer state;
	private Boolean enable;
	private Boolean isDataCenter;
	private Long sort;
	private String typeId;
	private String typeCode;
	private String typeName;
	/**
	 * Labels are held as single strings, unlike the String[] labelIds of
	 * OrganizationCreateRequest, so splitting them is up to the reader.
	 */
	private String labelIds;
	private String labelCodes;
	private String labelNames;

	/**
	 * The keys read must match the field names exactly, camel case included. The poa subclasses
	 * copy this result with BeanUtils.copyProperties, which goes through getters and setters, so a
	 * new field reaches them only if it has both here.
	 */
	public static OrganizationModel convertFromMap(Map map) {
		OrganizationModel model = new OrganizationModel();
		model.setId(MapBeanUtils.getString(map, "id"));
		model.setCode(MapBeanUtils.getString(map, "code"));
		model.setName(MapBeanUtils.getString(map, "name"));
		model.setDescription(MapBeanUtils.getString(map, "description"));
		model.setIsRootOrganization(MapBeanUtils.getBoolean(map, "isRootOrganization"));
		model.setRootOrganizationId(MapBeanUtils.getString(map, "rootOrganizationId"));
		model.setParentId(MapBeanUtils.getString(map, "parentId"));
		model.setParentCode(MapBeanUtils.getString(map, "parentCode"));
		model.setParentName(MapBeanUtils.getString(map, "parentName"));
		// state is read from its own key; it is not derived from enable, nor enable from state.
		model.setState(MapBeanUtils.getInteger(map, "state"));
		model.setEnable(MapBeanUtils.getBoolean(map, "enable"));
		model.setIsDataCenter(MapBeanUtils.getBoolean(map, "isDataCenter"));
		model.setSort(MapBeanUtils.getLong(map, "sort"));
		model.setTypeId(MapBeanUtils.getString(map, "typeId"));
		model.setTypeCode(MapBeanUtils.getString(map, "typeCode"));
		model.setTypeName(MapBeanUtils.getString(map, "typeName"));
		model.setLabelIds(MapBeanUtils.getString(map, "labelIds"));
		model.setLabelCodes(MapBeanUtils.getString(map, "labelCodes"));
		model.setLabelNames(MapBeanUtils.getString(map, "labelNames"));
		return model;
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

	public Boolean getIsRootOrganization() {
		return isRootOrganization;
	}

	public void setIsRootOrganization(Boolean isRootOrganization) {
		this.isRootOrganization = isRootOrganization;
	}

	public String getRootOrganizationId() {
		return rootOrganizationId;
	}

	public void setRootOrganizationId(String rootOrganizationId) {
		this.rootOrganizationId = rootOrganizationId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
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

	public void setIsDataCenter(Boolean isDataCenter) {
		this.isDataCenter = isDataCenter;
	}

	public Long getSort() {
		return sort;
	}

	public void setSort(Long sort) {
		this.sort = sort;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getLabelIds() {
		return labelIds;
	}

	public void setLabelIds(String labelIds) {
		this.labelIds = labelIds;
	}

	public String getLabelCodes() {
		return labelCodes;
	}

	public void setLabelCodes(String labelCodes) {
		this.labelCodes = labelCodes;
	}

	public String getLabelNames() {
		return labelNames;
	}

	public void setLabelNames(String labelNames) {
		this.labelNames = labelNames;
	}
}
