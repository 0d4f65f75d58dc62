/*
 * Holds the group and label id arrays as they arrive, with no checks; the no-arg constructor
 * leaves both null.
 */
package com.mirario.goa.group.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * Two id arrays for bulk changes to group label links; every group is paired with every label.
 */
@ApiModel(value = "GroupLabelModel", description = "用户组标签关系Model对象")
public class GroupLabelModel implements Serializable {

	private static final long serialVersionUID = -3016493720884577437L;

	@ApiModelProperty(value = "用户组Id数组")
	private String[] groupIds;

	@ApiModelProperty(value = "标签信息Id数组")
	private String[] labelIds;

	public GroupLabelModel() {
	}

	/**
	 * Stores the given arrays themselves, so later changes to them show through the getters. For 2
	 * group ids and 3 label ids, pairing every group with every label gives 6 links.
	 */
	public GroupLabelModel(String[] groupIds, String[] labelIds) {
		this.groupIds = groupIds;
		this.labelIds = labelIds;
	}

	public String[] getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(String[] groupIds) {
		this.groupIds = groupIds;
	}

	public String[] getLabelIds() {
		return labelIds;
	}

	public void setLabelIds(String[] labelIds) {
		this.labelIds = labelIds;
	}
}
