/*
 * Carries the organization-tree rules that decide which organizations belong to one user group
 * (post). Each OrganizationRule targets one organization node and sets six flags, three to include
 * and three to exclude. Each flag covers the node itself, its direct children or all its
 * descendants. The model only holds the rules in the order given, and whoever reads the list
 * combines the includes and excludes.
 */
package com.mirario.goa.post.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 用户组（岗位）的组织机构 设置规则的Model对象
 *
 */
@ApiModel(value = "GroupOrganizationRulesModel", description = "用户组（岗位）的组织机构 设置规则的Model对象")
public class GroupOrganizationRulesModel implements Serializable {

	private static final long serialVersionUID = -6309236457978404129L;

	@ApiModelProperty(value = "用户组Id")
	private String groupId;
	/**
	 * The list is stored and returned by reference, so changes a caller makes to it after setting
	 * show through the getter.
	 */
	@ApiModelProperty(value = "组织机构 设置规则")
	private List<OrganizationRule> organizationRules;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public List<OrganizationRule> getOrganizationRules() {
		return organizationRules;
	}

	public void setOrganizationRules(List<OrganizationRule> organizationRules) {
		this.organizationRules = organizationRules;
	}

	public static class OrganizationRule {
		@ApiModelProperty(value = "组织机构Id")
		private String organizationId;
		/**
		 * All six flags are boxed Booleans that start as null. The defaults the descriptions give
		 * (include self on, everything else off) are not set in this class.
		 */
		@ApiModelProperty(value = "包含本节点 [ false:不包含   true:包含];默认包含", dataType = "boolean")
		private Boolean includeSelf;
		/**
		 * This covers direct children only, while includeAllSub covers every descendant. The
		 * descriptions do not say how the two combine when both are set.
		 */
		@ApiModelProperty(value = "包含直接子节点 [ false:不包含   true:包含];默认不包含", dataType = "boolean")
		private Boolean includeDirectSub;
		@ApiModelProperty(value = "包含所有子节点 [ false:不包含   true:包含];默认不包含", dataType = "boolean")
		private Boolean includeAllSub;
		/**
		 * The exclude flags mirror the include flags level for level: the node itself, its direct
		 * children, and all its descendants.
		 */
		@ApiModelProperty(value = "排除本节点 [ false:不包含   true:包含];默认不包含", dataType = "boolean")
		private Boolean excludeSelf;
		@ApiModelProperty(value = "排除直接子节点 [ false:不包含   true:包含];默认不包含", dataType = "boolean")
		private Boolean excludeDirectSub;
		@ApiModelProperty(value = "排除所有子节点 [ false:不包含   true:包含];默认不包含", dataType = "boolean")
		private Boolean excludeAllSub;

		public String getOrganizationId() {
			return organizationId;
		}

		public void setOrganizationId(String organizationId) {
			this.organizationId = organizationId;
		}

		public Boolean getIncludeSelf() {
			return includeSelf;
		}

		public void setIncludeSelf(Boolean includeSelf) {
			this.includeSelf = includeSelf;
		}

		public Boolean getIncludeDirectSub() {
			return includeDirectSub;
		}

		public void setIncludeDirectSub(Boolean includeDirectSub) {
			this.includeDirectSub = includeDirectSub;
		}

		public Boolean getIncludeAllSub() {
			return includeAllSub;
		}

		public void setIncludeAllSub(Boolean includeAllSub) {
			this.includeAllSub = includeAllSub;
		}

		public Boolean getExcludeSelf() {
			return excludeSelf;
		}

		public void setExcludeSelf(Boolean excludeSelf) {
			this.excludeSelf = excludeSelf;
		}

		public Boolean getExcludeDirectSub() {
			return excludeDirectSub;
		}

		public void setExcludeDirectSub(Boolean excludeDirectSub) {
			this.excludeDirectSub = excludeDirectSub;
		}

		public Boolean getExcludeAllSub() {
			return excludeAllSub;
		}

		public void setExcludeAllSub(Boolean excludeAllSub) {
			this.excludeAllSub = excludeAllSub;
		}
	}
}
