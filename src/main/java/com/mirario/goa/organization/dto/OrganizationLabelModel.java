/*
 * Serializable carrier for two separate id arrays, one of organizations and one of labels. The
 * arrays need not match in length, and nothing here pairs their elements.
 */
package com.mirario.goa.organization.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value = "OrganizationLabelModel", description = "组织机构标签关系Model对象")
public class OrganizationLabelModel implements Serializable {

	private static final long serialVersionUID = 7275308234077411559L;

	@ApiModelProperty(value = "组织机构Id数组")
	private String[] organizationIds;

	@ApiModelProperty(value = "标签信息Id数组")
	private String[] labelIds;

	public String[] getOrganizationIds() {
		return organizationIds;
	}

	public void setOrganizationIds(String[] organizationIds) {
		this.organizationIds = organizationIds;
	}

	public String[] getLabelIds() {
		return labelIds;
	}

	public void setLabelIds(String[] labelIds) {
		this.labelIds = labelIds;
	}

	public OrganizationLabelModel() {
	}

	/**
	 * Keeps the caller's arrays themselves rather than copies, so later changes to them show
	 * through, and null stays null.
	 */
	public OrganizationLabelModel(String[] organizationIds, String[] labelIds) {
		this.organizationIds = organizationIds;
		this.labelIds = labelIds;
	}
}
